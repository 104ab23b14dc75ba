package com.syvadex.ars.roadsideservices.models;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.NotNull;

/**
 * A rescue service request: sent with its app id when one is created, and read back with its
 * status and ETAs while it runs. The ETAs are text, as the polling service broadcasts them.
 */
public class ARSServiceRequest {

    @SerializedName("appId")
    @NotNull
    private String appId;

    @SerializedName("status")
    private String status;

    @SerializedName("eta")
    private String eta;

    @SerializedName("updatedEta")
    private String updatedEta;

    @SerializedName("etaTime")
    private String etaTime;

    @SerializedName("updatedEtaTime")
    private String updatedEtaTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getStatus() {
        return status;
    }

    public String getEta() {
        return eta;
    }

    public String getUpdatedEta() {
        return updatedEta;
    }

    public String getEtaTime() {
        return etaTime;
    }

    public String getUpdatedEtaTime() {
        return updatedEtaTime;
    }
}
