package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

/**
 * Sends the ratings of a finished service request; the payload is the POST body.
 */
public class ARSCreateFeedbackRequest extends ARSModel {

    @SerializedName("createFeedbackRequestPayload")
    private ARSCreateFeedbackRequestPayload createFeedbackRequestPayload;

    public ARSCreateFeedbackRequestPayload getCreateFeedbackRequestPayload() {
        return createFeedbackRequestPayload;
    }

    public void setCreateFeedbackRequestPayload(ARSCreateFeedbackRequestPayload createFeedbackRequestPayload) {
        this.createFeedbackRequestPayload = createFeedbackRequestPayload;
    }
}
