package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Content of res/raw/get_env_config.json: one entry per endpoint key.
 */
public class ARSEnvironmentConfigResponse {

    @SerializedName("environmentconfig")
    public ARSEnvironmentConfig[] environmentconfig;
}
