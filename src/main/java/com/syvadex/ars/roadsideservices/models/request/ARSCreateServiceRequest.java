package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Creates a tow, battery, lockout, gas or tire service request; the payload is the POST body.
 */
public class ARSCreateServiceRequest extends ARSModel {

    @SerializedName("createServiceRequest")
    @NotNull
    @Valid
    private ARSCreateServiceRequestPayload createServiceRequest;

    public ARSCreateServiceRequestPayload getCreateServiceRequest() {
        return createServiceRequest;
    }

    public void setCreateServiceRequest(ARSCreateServiceRequestPayload createServiceRequest) {
        this.createServiceRequest = createServiceRequest;
    }
}
