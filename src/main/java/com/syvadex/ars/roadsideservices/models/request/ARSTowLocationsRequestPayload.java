/*
 * Carries the session id and the destination query of a tow locations call; it has setters only,
 * so its values leave it through the Gson-annotated field names.
 */
package com.syvadex.ars.roadsideservices.models.request;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSWhereToGo;

/**
 * POST body of the tow locations call: {sessionId, whereToGo: {...}}.
 */
public class ARSTowLocationsRequestPayload {

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("whereToGo")
    private ARSWhereToGo whereToGo;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setWhereToGo(ARSWhereToGo whereToGo) {
        this.whereToGo = whereToGo;
    }
}
