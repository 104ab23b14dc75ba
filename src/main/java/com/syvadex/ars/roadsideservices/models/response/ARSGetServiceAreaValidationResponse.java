package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the service area check: whether the place is served, how far the nearest service
 * location is, and the zip code asked about.
 */
public class ARSGetServiceAreaValidationResponse {

    @SerializedName("serviceAvailable")
    private boolean serviceAvailable;

    @SerializedName("nearestLocationMiles")
    private double nearestLocationMiles;

    @SerializedName("zipCode")
    private String zipCode;

    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    public double getNearestLocationMiles() {
        return nearestLocationMiles;
    }

    public String getZipCode() {
        return zipCode;
    }
}
