package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSServiceRequest;

/**
 * The service request with its current status and ETAs.
 */
public class ARSGetServiceRequestInfoResponse extends ARSBaseResponse {

    @SerializedName("serviceRequest")
    private ARSServiceRequest serviceRequest;

    public ARSServiceRequest getServiceRequest() {
        return serviceRequest;
    }
}
