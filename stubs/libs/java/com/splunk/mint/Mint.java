// Stand-in for the Splunk MINT crash-reporting SDK: the library is not served by any registry
// here and its reporting service can't be reached, so this only writes to the device log.
package com.splunk.mint;

import android.app.Application;
import android.util.Log;

public final class Mint {

    private static final String TAG = "Mint";

    private static String apiKey;
    private static boolean sessionStarted;

    private Mint() {
    }

    public static void initAndStartSession(Application application, String key) {
        apiKey = key;
        Log.i(TAG, "initialised; crash reports stay on the device");
        startSession(application);
    }

    public static void startSession(Application application) {
        if (apiKey != null && !sessionStarted) {
            sessionStarted = true;
            Log.i(TAG, "session started");
        }
    }

    public static void closeSession(Application application) {
        if (sessionStarted) {
            sessionStarted = false;
            Log.i(TAG, "session closed");
        }
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        Log.i(TAG, "breadcrumb: " + breadcrumb);
    }

    /** Nothing is queued for sending, so there is nothing to flush. */
    public static void flush() {
        Log.d(TAG, "flush: nothing to send");
    }
}
