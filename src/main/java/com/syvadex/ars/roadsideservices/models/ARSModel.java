package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

import javax.validation.Validator;
import javax.validation.constraints.NotNull;

/**
 * A model that carries the access token of the SDK call. A request without a token fails
 * validate().
 */
public abstract class ARSModel extends ARSBaseModel {

    @SerializedName("accessToken")
    @NotNull
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public boolean validateModel(Validator validator) {
        return validator.validate(this).isEmpty();
    }
}
