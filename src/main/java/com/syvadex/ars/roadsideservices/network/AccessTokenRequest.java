package com.syvadex.ars.roadsideservices.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The OAuth client-credentials token request, authorized with HTTP Basic. The grant type is in the
 * URL and the client id travels inside the Basic credentials, so there is no body.
 */
public class AccessTokenRequest extends StringRequest {

    private final String credentials;

    /**
     * @param credentials Base64 of "clientId:clientSecret"; a trailing line break is dropped.
     */
    public AccessTokenRequest(int method, String clientId, String credentials, String url,
                              Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.credentials = credentials.trim();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        headers.put("Authorization", "Basic " + credentials);
        return headers;
    }
}
