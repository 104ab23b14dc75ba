package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the providers of a service request. The request id goes in the path; the session and
 * consumer ids in the query.
 */
public class ARSGetProvidersRequest extends ARSGetServiceRequestInfo {

    @SerializedName("consumerId")
    private String consumerId;

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }
}
