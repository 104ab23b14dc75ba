/*
 * Only setters, so the caller fills this class and Gson writes each field under its annotated key;
 * nothing reads the fields back through this class.
 */
package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * The tow destination search: who asks, from which app, and around which point.
 */
public class ARSWhereToGo {

    @SerializedName("contactNumber")
    private String contactNumber;

    @SerializedName("countryCd")
    private String countryCd;

    @SerializedName("consumerId")
    private String consumerId;

    @SerializedName("appId")
    private String appId;

    /**
     * Latitude and longitude are primitive doubles. If they are never set they are still sent as
     * 0.0 rather than left out, so a search with no point given carries 0.0 for both.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Source is free text and is sent as given.
     */
    @SerializedName("source")
    private String source;

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setCountryCd(String countryCd) {
        this.countryCd = countryCd;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
