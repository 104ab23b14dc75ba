/*
 * Receives the dealer locations a tow can go to as one list, and inherits the renewed-token flag
 * from its base class.
 */
package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSDealerLocation;

import java.util.List;

public class ARSGetTowLocationsResponse extends ARSBaseResponse {

    @SerializedName("locations")
    private List<ARSDealerLocation> locations;

    public List<ARSDealerLocation> getLocations() {
        return locations;
    }
}
