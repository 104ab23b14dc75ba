package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a created service request: the ids the provider polling goes on with.
 */
public class ARSCreateServiceRequestResponse extends ARSBaseResponse {

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("consumerId")
    private String consumerId;

    public String getRequestId() {
        return requestId;
    }

    public String getConsumerId() {
        return consumerId;
    }
}
