package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * One config entry: the endpoint key and its path (or "UT" in the unit-testing environment).
 */
public class ARSEnvironmentConfig {

    @SerializedName("varname")
    public String varname;

    @SerializedName("varvalue")
    public String varvalue;
}
