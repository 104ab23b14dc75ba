/*
 * Setter-only: the caller fills the ids, comments and ratings, and Gson writes each under its
 * annotated key. No field carries a constraint.
 */
package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSRating;

import java.util.List;

/**
 * POST body of the feedback call.
 */
public class ARSCreateFeedbackRequestPayload {

    @SerializedName("providerId")
    private String providerId;

    @SerializedName("actionId")
    private String actionId;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("comments")
    private String comments;

    /**
     * The ratings list as the caller gives it. Each ARSRating holds a score and a type, either
     * PROVIDER or APP. With Gson's default settings a null list is left out of the JSON, while an
     * empty list is sent as [].
     */
    @SerializedName("ratings")
    private List<ARSRating> ratings;

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setRatings(List<ARSRating> ratings) {
        this.ratings = ratings;
    }
}
