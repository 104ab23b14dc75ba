/*
 * Inherits the access token and its @NotNull check from ARSModel. The request id adds a second
 * @NotNull, so validate() fails when either one is missing.
 */
package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.constraints.NotNull;

/**
 * Cancels a service request. The request id goes in the path; the payload is the POST body.
 */
public class ARSCancelServiceRequest extends ARSModel {

    @SerializedName("requestId")
    @NotNull
    private String requestId;

    @SerializedName("cancelServiceRequestPayload")
    private Object cancelServiceRequestPayload;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Object getCancelServiceRequestPayload() {
        return cancelServiceRequestPayload;
    }

    public void setCancelServiceRequestPayload(Object cancelServiceRequestPayload) {
        this.cancelServiceRequestPayload = cancelServiceRequestPayload;
    }
}
