package com.syvadex.ars.roadsideservices.models.creditcard.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

/**
 * Card bundle to validate and tokenize; the payload is the POST body.
 */
public class ARSCCardBundleRequest extends ARSModel {

    @SerializedName("cCardBundleRequestPayload")
    private Object cCardBundleRequestPayload;

    public Object getcCardBundleRequestPayload() {
        return cCardBundleRequestPayload;
    }

    public void setcCardBundleRequestPayload(Object cCardBundleRequestPayload) {
        this.cCardBundleRequestPayload = cCardBundleRequestPayload;
    }
}
