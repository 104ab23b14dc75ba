package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

/**
 * Asks for the vehicle makes of a model year; appId and year go in the query.
 */
public class ARSGetVehicleMakesRequest extends ARSModel {

    @SerializedName("appId")
    private String appId;

    @SerializedName("year")
    private int year;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
