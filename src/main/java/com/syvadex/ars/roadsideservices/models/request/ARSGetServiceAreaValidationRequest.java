/*
 * Adds a point and a zip code to the access token of ARSModel. Only the token is constrained, so
 * validate() passes with no coordinates or zip code set.
 */
package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

/**
 * Asks whether a place is in the service area; all three values go in the query.
 */
public class ARSGetServiceAreaValidationRequest extends ARSModel {

    /**
     * Primitive doubles: an unset coordinate reads as 0.0, which cannot be told apart from a real
     * value of 0.0.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("zipCode")
    private String zipCode;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
