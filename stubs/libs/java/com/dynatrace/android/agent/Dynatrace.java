// Stand-in for the monitoring agent's Dynatrace API: the agent library is not served by any
// registry here and its monitoring server can't be reached, so this keeps the actions, events
// and session on the device and sends nothing.
package com.dynatrace.android.agent;

import android.location.Location;

import com.dynatrace.android.agent.data.Session;
import com.dynatrace.android.agent.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Dynatrace {

    private static final String LOGTAG = Global.LOG_PREFIX + "Dynatrace";

    /** Capture status while recording; the stand-in always records. */
    public static final int CAPTURE_ON = 2;

    private static final List<String> recorded = new ArrayList<>();

    private Dynatrace() {
    }

    public static DTXAction enterAction(String name) {
        return enterAction(name, null);
    }

    /** @param parent an action from enterAction, or null for a top-level action */
    public static DTXAction enterAction(String name, DTXAction parent) {
        return new DTXActionImpl(name, (DTXActionImpl) parent);
    }

    public static int reportError(String errorName, int errorCode) {
        record("error '" + errorName + "' code " + errorCode);
        return CAPTURE_ON;
    }

    /** Records the location when the privacy settings allow it. */
    public static int setGpsLocation(Location location) {
        if (AdkSettings.getInstance().getPrivacyConfiguration().shouldCollectLocation()) {
            record("location " + location.getLatitude() + "," + location.getLongitude());
        }
        return CAPTURE_ON;
    }

    public static int getCaptureStatus() {
        return CAPTURE_ON;
    }

    /** Ends the visit: the next session starts with a new session id. */
    public static int endVisit() {
        record("end visit");
        Session.startNewSession();
        return CAPTURE_ON;
    }

    /** There is no server: the recorded events stay where they are. */
    public static void flushEvents() {
        Utility.zlogI(LOGTAG, getRecordedEvents().size() + " events kept on the device, none sent");
    }

    /** What was recorded in the current session, oldest first. */
    public static synchronized List<String> getRecordedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(recorded));
    }

    static void record(String what) {
        Session session = Session.currentSession();
        synchronized (Dynatrace.class) {
            recorded.add("session " + session.sessionId + ": " + what);
        }
        if (Global.DEBUG) {
            Utility.zlogD(LOGTAG, what);
        }
    }
}
