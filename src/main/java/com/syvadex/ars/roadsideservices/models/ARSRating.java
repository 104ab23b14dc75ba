/*
 * Only setters, so this class is filled by the caller and serialized, never read back.
 */
package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * One feedback rating; type is "PROVIDER" or "APP".
 */
public class ARSRating {

    /**
     * A primitive int, so an unset rating is sent as 0 rather than left out.
     */
    @SerializedName("rating")
    private int rating;

    @SerializedName("type")
    private String type;

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setType(String type) {
        this.type = type;
    }
}
