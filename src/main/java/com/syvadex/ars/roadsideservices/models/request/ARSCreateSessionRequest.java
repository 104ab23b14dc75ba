/*
 * Validation needs the @NotNull access token from ARSModel and also the payload. @Valid then
 * checks the payload's own constraints, so a payload without an appId fails too.
 * ARSCreateSessionNewRequest extends this class and tolerates only the accessToken violation.
 */
package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Creates a session with a token already obtained; the payload is the POST body.
 */
public class ARSCreateSessionRequest extends ARSModel {

    @SerializedName("createSessionRequestPayload")
    @NotNull
    @Valid
    private ARSCreateSessionRequestPayload createSessionRequestPayload;

    public ARSCreateSessionRequestPayload getCreateSessionRequestPayload() {
        return createSessionRequestPayload;
    }

    public void setCreateSessionRequestPayload(ARSCreateSessionRequestPayload createSessionRequestPayload) {
        this.createSessionRequestPayload = createSessionRequestPayload;
    }
}
