package com.syvadex.arsconsumer.network;

import android.util.Base64;

import com.syvadex.arsconsumer.ARSSDKServiceRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The mobile gateway's token request: an OAuth client-credentials grant, the app's client id and
 * secret sent as HTTP Basic credentials. The answer is the token JSON as text.
 */
public class CustomStringRequest extends StringRequest {

    public CustomStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        String credentials = ARSSDKServiceRequest.CLIENT_ID + ":" + ARSSDKServiceRequest.CLIENT_SECRET;
        headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        return params;
    }
}
