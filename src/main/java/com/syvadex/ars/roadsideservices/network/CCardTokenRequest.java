/*
 * Sends the card service's token request with one preformatted parameter string as a form body;
 * Volley calls the two overrides when it writes the request.
 */
package com.syvadex.ars.roadsideservices.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * The card service's token request: the given params (e.g. "client_id=..&client_secret=..") are
 * sent as a form body.
 */
public class CCardTokenRequest extends StringRequest {

    private final String params;

    public CCardTokenRequest(int method, String url, String params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        // Encoded as UTF-8 to match the charset in the content type; the string is sent as given,
        // so it must already be URL-encoded, and a null params fails here.
        return params.getBytes(Charset.forName("UTF-8"));
    }
}
