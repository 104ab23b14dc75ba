/*
 * Filled through setters only and serialized by Gson.
 */
package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSBenefit;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * POST body of session creation: {appId, benefits: [{key, value}]}.
 */
public class ARSCreateSessionRequestPayload {

    @SerializedName("appId")
    @NotNull
    private String appId;

    /**
     * Benefits carry no constraint, so a null or empty list passes validation.
     */
    @SerializedName("benefits")
    private List<ARSBenefit> benefits;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBenefits(List<ARSBenefit> benefits) {
        this.benefits = benefits;
    }
}
