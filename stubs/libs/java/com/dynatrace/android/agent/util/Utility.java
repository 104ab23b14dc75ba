// Stand-in for the monitoring agent's Utility: the agent library is not served by any registry
// here. Logs go to the device log; the runtime properties are read from the app's assets.
package com.dynatrace.android.agent.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class Utility {

    /** Asset file with the agent's runtime properties (DTXVersionAPKit, DTXUrlFilter.n.*, ...). */
    public static final String RUNTIME_PROPERTIES_ASSET = "dtx.properties";

    /** Longest text the agent keeps of a web request's name. */
    public static final int MAX_WEB_REQUEST_LENGTH = 250;

    private static final String TAG = "Utility";

    private Utility() {
    }

    public static void zlogD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void zlogI(String tag, String message) {
        Log.i(tag, message);
    }

    public static void zlogW(String tag, String message) {
        Log.w(tag, message);
    }

    public static void zlogE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void zlogE(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /** Cuts a web request's name to MAX_WEB_REQUEST_LENGTH characters after trimming; null stays null. */
    public static String trimWebRequest(String request) {
        if (request == null) {
            return null;
        }
        String trimmed = request.trim();
        return trimmed.length() > MAX_WEB_REQUEST_LENGTH ? trimmed.substring(0, MAX_WEB_REQUEST_LENGTH) : trimmed;
    }

    /** @return the properties of the asset RUNTIME_PROPERTIES_ASSET, or null when it can't be read */
    public static Map<String, String> loadRuntimeProperties(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(RUNTIME_PROPERTIES_ASSET)) {
            properties.load(in);
        } catch (IOException e) {
            zlogD(TAG, "no runtime properties: " + e.getMessage());
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name));
        }
        return map;
    }
}
