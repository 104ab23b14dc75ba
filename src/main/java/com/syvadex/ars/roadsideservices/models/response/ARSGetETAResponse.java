package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Expected arrival in whole minutes, as text, for tow and for other services.
 */
public class ARSGetETAResponse {

    @SerializedName("towETA")
    private String towETA;

    @SerializedName("nonTowETA")
    private String nonTowETA;

    public String getTowETA() {
        return towETA;
    }

    public void setTowETA(String towETA) {
        this.towETA = towETA;
    }

    public String getNonTowETA() {
        return nonTowETA;
    }

    public void setNonTowETA(String nonTowETA) {
        this.nonTowETA = nonTowETA;
    }
}
