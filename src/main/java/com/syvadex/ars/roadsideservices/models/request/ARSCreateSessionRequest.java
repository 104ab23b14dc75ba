package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

/**
 * Creates a session with a token already obtained; the payload is the POST body.
 */
public class ARSCreateSessionRequest extends ARSModel {

    @SerializedName("createSessionRequestPayload")
    private ARSCreateSessionRequestPayload createSessionRequestPayload;

    public ARSCreateSessionRequestPayload getCreateSessionRequestPayload() {
        return createSessionRequestPayload;
    }

    public void setCreateSessionRequestPayload(ARSCreateSessionRequestPayload createSessionRequestPayload) {
        this.createSessionRequestPayload = createSessionRequestPayload;
    }
}
