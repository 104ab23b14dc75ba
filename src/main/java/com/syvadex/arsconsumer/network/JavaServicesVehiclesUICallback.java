package com.syvadex.arsconsumer.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The screen that lists, adds or deletes the customer's vehicles through
 * JavaServicesNetworkRequest.
 */
public interface JavaServicesVehiclesUICallback {

    void onDeleteSuccess();

    void onDeleteFailure(VolleyError error);

    void onAddVehicleSuccess(JSONObject response);

    void onAddVehicleFailure(VolleyError error);

    void onGetMyVehiclesSuccess(JSONObject response);

    void onGetMyVehiclesFailure();
}
