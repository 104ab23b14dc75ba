package com.syvadex.ars.roadsideservices.models.creditcard.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the card bundle validation: the token standing for a valid card, none for an invalid
 * one.
 */
public class ARSCCardBundleResponse {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
