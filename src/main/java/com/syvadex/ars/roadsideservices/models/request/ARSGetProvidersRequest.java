package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.constraints.NotNull;

/**
 * Asks for the providers of a service request. The request id goes in the path; the session and
 * consumer ids in the query.
 */
public class ARSGetProvidersRequest extends ARSModel {

    @SerializedName("requestId")
    @NotNull
    private String requestId;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("consumerId")
    private String consumerId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The session id given to setSessionId.
     */
    public String getSesssionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }
}
