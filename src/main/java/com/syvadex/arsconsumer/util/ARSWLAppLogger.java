package com.syvadex.arsconsumer.util;

import com.syvadex.utility.library.Logging;

/**
 * Debug log of the app, written through the utility library's Logging, which writes only while
 * logging is switched on.
 */
public class ARSWLAppLogger {

    private static final String TAG = "ARSConsumer";

    public static void debugLog(String message) {
        Logging.log("d", TAG, message);
    }
}
