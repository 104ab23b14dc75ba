package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Error body of the roadside API: {"errors": [{"message": "..."}]}.
 */
public class ARSNetworkError {

    @SerializedName("errors")
    private List<ARSAuthError> errors;

    public List<ARSAuthError> getErrors() {
        return errors;
    }
}
