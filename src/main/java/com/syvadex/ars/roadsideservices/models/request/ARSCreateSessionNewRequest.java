package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

/**
 * Creates a session from the client credentials: the SDK first gets a token with them, sets it on
 * this request and then creates the session.
 */
public class ARSCreateSessionNewRequest extends ARSCreateSessionRequest {

    @SerializedName("clientId")
    private String clientId;

    @SerializedName("clientSecret")
    private String clientSecret;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    /**
     * The access token is not required here: createNewSession fetches it before the session is
     * created.
     */
    @Override
    public boolean validateModel(Validator validator) {
        for (ConstraintViolation<ARSCreateSessionNewRequest> violation : validator.validate(this)) {
            if (!"accessToken".equals(violation.getPropertyPath().toString())) {
                return false;
            }
        }
        return true;
    }
}
