package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * Error body with a single message, as the token endpoint answers a 401:
 * {"message": "..."}. Each entry of an errors list has the same shape.
 */
public class ARSAuthError {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
