package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.response.ARSEnvVarSessionResponse;

import java.util.List;

/**
 * A created session. The access token it was made with is set on it by the SDK.
 */
public class ARSSessionModel extends ARSModel {

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("merchantId")
    private String merchantId;

    @SerializedName("environmentVars")
    private List<ARSEnvVarSessionResponse> environmentVars;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public List<ARSEnvVarSessionResponse> getEnvironmentVars() {
        return environmentVars;
    }
}
