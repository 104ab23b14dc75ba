package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * One environment variable handed out with a session, e.g. "CSRContact".
 */
public class ARSEnvVarSessionResponse {

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
