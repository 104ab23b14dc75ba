package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Status of the search for a provider and the providers found so far.
 */
public class ARSGetProviderListResponse extends ARSBaseResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("providers")
    private List<Object> providers;

    public String getStatus() {
        return status;
    }

    public List<Object> getProviders() {
        return providers;
    }
}
