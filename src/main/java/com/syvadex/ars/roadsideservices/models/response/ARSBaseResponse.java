package com.syvadex.ars.roadsideservices.models.response;

import com.google.gson.annotations.SerializedName;
import com.syvadex.ars.roadsideservices.models.ARSModel;

/**
 * Base of the answers of calls that renew an expired token and replay themselves. After such a
 * renewal the SDK sets isTokenRegenerated and the new access token, which the caller should use
 * from then on.
 */
public abstract class ARSBaseResponse extends ARSModel {

    @SerializedName("isTokenRegenerated")
    public boolean isTokenRegenerated;

    public void setTokenRegenerated(boolean tokenRegenerated) {
        isTokenRegenerated = tokenRegenerated;
    }
}
