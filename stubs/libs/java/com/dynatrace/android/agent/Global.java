// Stand-in for the monitoring agent's Global constants: the agent library is not served by any
// registry here, and this stand-in sends nothing, so it keeps only what the agent's own files read.
package com.dynatrace.android.agent;

public final class Global {

    /** Start of every log tag of the agent. */
    public static final String LOG_PREFIX = "dtx|";

    /** Turns on the agent's debug logging. */
    public static boolean DEBUG = false;

    private Global() {
    }
}
