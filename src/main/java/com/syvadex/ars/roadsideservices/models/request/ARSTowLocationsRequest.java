/*
 * Holds one tow locations payload for the SDK to send; the setter stores the given reference and
 * the getter returns that same object, so later edits to it still show.
 */
package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

/**
 * Asks for tow destinations around a point; the payload is the POST body.
 */
public class ARSTowLocationsRequest extends ARSModel {

    /**
     * Null until the setter is called.
     */
    @SerializedName("towLocationsRequestPayload")
    private ARSTowLocationsRequestPayload towLocationsRequestPayload;

    public ARSTowLocationsRequestPayload getTowLocationsRequestPayload() {
        return towLocationsRequestPayload;
    }

    public void setTowLocationsRequestPayload(ARSTowLocationsRequestPayload towLocationsRequestPayload) {
        this.towLocationsRequestPayload = towLocationsRequestPayload;
    }
}
