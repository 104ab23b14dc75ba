package com.syvadex.arsconsumer.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The screen that registers a customer through JavaServicesNetworkRequest.registerUser.
 */
public interface JavaServicesRegistrationUICallback {

    void onRegistrationSuccess(JSONObject response);

    /**
     * @param networkProblem false when the access token could not be had, true when the
     *                       registration itself failed
     */
    void onRegistrationFailure(VolleyError error, boolean networkProblem);
}
