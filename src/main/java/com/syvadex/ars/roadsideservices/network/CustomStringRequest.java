/*
 * Sends a request whose text answer goes to the listener, adding a bearer token to whatever
 * headers Volley's StringRequest already sets.
 */
package com.syvadex.ars.roadsideservices.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A request answered with text, sent with the access token as a bearer authorization.
 */
public class CustomStringRequest extends StringRequest {

    private final String accessToken;

    public CustomStringRequest(int method, String accessToken, String url,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.accessToken = accessToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The base class returns an unmodifiable empty map, so its headers are copied into a new
        // map before the authorization is added.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        headers.put("Authorization", "Bearer " + accessToken);
        return headers;
    }
}
