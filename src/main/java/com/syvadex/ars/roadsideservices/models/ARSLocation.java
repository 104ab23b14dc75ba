/*
 * A latitude and longitude point that Gson reads and writes under the annotated keys. Both are
 * primitive doubles, so a coordinate that was never set reads and serializes as 0.0.
 */
package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

public class ARSLocation {

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
