package com.syvadex.ars.roadsideservices.utils;

import android.util.Log;

import com.syvadex.ars.roadsideservices.RoadsideSDK;

/**
 * Debug log of the SDK. The messages carry request payloads and server answers, so nothing is
 * logged in the production environment (PD).
 */
public final class ARSResqueLogger {

    private static final String TAG = "RoadsideSDK";

    private ARSResqueLogger() {
    }

    public static void debugLog(String message, RoadsideSDK.SupportedEnvironments environment) {
        if (environment != RoadsideSDK.SupportedEnvironments.PD) {
            Log.d(TAG, message);
        }
    }
}
