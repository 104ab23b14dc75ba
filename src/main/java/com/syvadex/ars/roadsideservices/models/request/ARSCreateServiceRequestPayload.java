/*
 * Wraps exactly one ARSServiceRequest under the serviceRequest key.
 */
package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * POST body of a create service request call: {serviceRequest: {appId, ...}}.
 */
public class ARSCreateServiceRequestPayload {

    @SerializedName("serviceRequest")
    @NotNull
    @Valid
    private ARSServiceRequest serviceRequest;

    public ARSServiceRequest getServiceRequest() {
        return serviceRequest;
    }

    public void setServiceRequest(ARSServiceRequest serviceRequest) {
        this.serviceRequest = serviceRequest;
    }
}
