// Stand-in for the monitoring agent's Session: the agent library is not served by any registry
// here, and this stand-in sends nothing, so a session lives on the device only and never gets a
// server time offset.
package com.dynatrace.android.agent.data;

import java.util.Random;

public final class Session {

    private static final long VISITOR_ID = Math.abs(new Random().nextLong() / 2);
    private static Session current;

    public final long visitorId;
    public final long sessionId;
    public final long startTime = System.currentTimeMillis();
    public boolean hasServerTimeOffset;

    private Session(long sessionId) {
        this.visitorId = VISITOR_ID;
        this.sessionId = sessionId;
    }

    /** The running session, started on first use. */
    public static synchronized Session currentSession() {
        if (current == null) {
            current = new Session(1);
        }
        return current;
    }

    /** Starts the next session of the same visitor. */
    public static synchronized Session startNewSession() {
        current = new Session(current == null ? 1 : current.sessionId + 1);
        return current;
    }
}
