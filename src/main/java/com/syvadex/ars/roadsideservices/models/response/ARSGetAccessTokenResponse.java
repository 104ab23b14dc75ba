/*
 * Receives the OAuth token answer; Gson maps the snake_case key access_token onto the camelCase
 * field.
 */
package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token answer: {"access_token": "..."}.
 */
public class ARSGetAccessTokenResponse {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
