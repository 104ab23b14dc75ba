// Stand-in for the monitoring agent's lifecycle context: the agent library is not served by any
// registry here. It hands the application context to the agent's settings and, for lifecycle
// monitoring, starts the session when the application is created.
package com.dynatrace.android.app;

import android.content.Context;

import com.dynatrace.android.agent.AdkSettings;
import com.dynatrace.android.agent.Dynatrace;
import com.dynatrace.android.agent.data.Session;

public final class LcContext {

    private static LcContext instance;

    private final ActivityLcCallbacks activityLcCallbacks = new ActivityLcCallbacks();

    /**
     * Becomes the instance getInstance returns. lcMonitoring is the caller's to act on: it calls
     * onApplicationCreate when set.
     */
    public LcContext(Context context, boolean lcMonitoring) {
        AdkSettings.getInstance().setContext(context);
        instance = this;
    }

    public static LcContext getInstance() {
        return instance;
    }

    public ActivityLcCallbacks getActivityLcCallbacks() {
        return activityLcCallbacks;
    }

    public static final class ActivityLcCallbacks {

        /** Starts the session and records the start of the application in it. */
        public void onApplicationCreate() {
            Session.currentSession();
            Dynatrace.enterAction("Application start").leaveAction();
        }
    }
}
