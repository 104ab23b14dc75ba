package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

/**
 * The error every SDK call reports through SDKListener.onError. The code is an HTTP status or an
 * SDK code (100 bad request, 101 bad response); the server's error body, when there is one, is
 * attached as the OpenAPI error.
 */
public class ARSSDKError {

    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    @SerializedName("openAPIError")
    private ARSOpenAPIError mARSOpenAPIError;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ARSOpenAPIError getmARSOpenAPIError() {
        return mARSOpenAPIError;
    }

    public void setmARSOpenAPIError(ARSOpenAPIError mARSOpenAPIError) {
        this.mARSOpenAPIError = mARSOpenAPIError;
    }
}
