package com.syvadex.arsconsumer.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The screen that looks up RV details (type, length, engine location and maker) through
 * JavaServicesNetworkRequest.
 */
public interface JavaServicesVehicleDetailsCallback {

    void onGetRvTypeSuccess(JSONObject response);

    void onGetRvTypeFailure(VolleyError error);

    void onGetEngineLocationSuccess(JSONObject response);

    void onGetEngineLocationFailure(VolleyError error);

    void onGetEngineManufacturerSuccess(JSONObject response);

    void onGetEngineManufacturerFailure(VolleyError error);

    void onGetLengthSuccess(JSONObject response);

    void onGetLengthFailure(VolleyError error);
}
