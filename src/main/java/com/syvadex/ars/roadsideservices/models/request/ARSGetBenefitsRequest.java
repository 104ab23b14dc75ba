package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

/**
 * Asks for the benefits (drivers and vehicles) of a session; both ids go in the query.
 */
public class ARSGetBenefitsRequest extends ARSModel {

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("appId")
    private String appId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
