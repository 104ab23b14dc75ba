package com.syvadex.ars.roadsideservices.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A request with a JSON body answered with a JSON object, sent with the access token as a bearer
 * authorization. A success without a body (as cancel and feedback answer) gives an empty object.
 */
public class CustomJsonObjectRequest extends JsonObjectRequest {

    private final String accessToken;

    public CustomJsonObjectRequest(int method, String url, JSONObject body,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                                   String accessToken) {
        super(method, url, body, listener, errorListener);
        this.accessToken = accessToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        headers.put("Authorization", "Bearer " + accessToken);
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (response.data == null || response.data.length == 0) {
            return Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
        }
        return super.parseNetworkResponse(response);
    }
}
