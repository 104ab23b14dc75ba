// Stand-in for the Places SDK's entry point: the Places SDK for Android is not served by any
// registry here, so this hands out a client that asks the Places web service
// (maps.googleapis.com, the stand-in server in stubs/server when run here) over HTTPS.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    /** Keeps the API key that every request of the clients made later sends. */
    public static void initialize(Context context, String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("API key must not be empty");
        }
        apiKey = key;
    }

    /**
     * @throws IllegalStateException when initialize has not been called
     */
    public static PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first");
        }
        return new WebServicePlacesClient(apiKey);
    }
}
