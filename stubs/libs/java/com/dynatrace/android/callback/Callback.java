// Stand-in for the monitoring agent's instrumentation callbacks: the agent library is not served
// by any registry here, and this stand-in sends nothing. The lifecycle hooks only log (with
// Global.DEBUG); execute performs the request it is handed and records it on the device.
package com.dynatrace.android.callback;

import android.app.Activity;
import android.app.Application;

import com.dynatrace.android.agent.AdkSettings;
import com.dynatrace.android.agent.Dynatrace;
import com.dynatrace.android.agent.EventType;
import com.dynatrace.android.agent.Global;
import com.dynatrace.android.agent.util.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

public final class Callback {

    private static final String LOGTAG = Global.LOG_PREFIX + "Callback";

    private Callback() {
    }

    /** Called by com.dynatrace.android.app.Application through reflection when auto-instrumented. */
    public static void onCreate(Application application) {
        lifecycle("onCreate", application);
    }

    public static void onCreate(Activity activity) {
        lifecycle("onCreate", activity);
    }

    public static void onPostCreate(Activity activity) {
        lifecycle("onPostCreate", activity);
    }

    public static void onStart(Activity activity) {
        lifecycle("onStart", activity);
    }

    public static void onRestart(Activity activity) {
        lifecycle("onRestart", activity);
    }

    public static void onResume(Activity activity) {
        lifecycle("onResume", activity);
    }

    public static void onPostResume(Activity activity) {
        lifecycle("onPostResume", activity);
    }

    public static void onPause(Activity activity) {
        lifecycle("onPause", activity);
    }

    public static void onStop(Activity activity) {
        lifecycle("onStop", activity);
    }

    public static void onDestroy(Activity activity) {
        lifecycle("onDestroy", activity);
    }

    /** Hook on a request as it is made; the request is handed back unchanged. */
    public static <T extends HttpUriRequest> T newInstance(T request) {
        return request;
    }

    /**
     * Performs the request with the client and context given and, when the privacy settings
     * allow web requests, records its method, host and status.
     */
    public static HttpResponse execute(HttpClient client, HttpUriRequest request, HttpContext context)
            throws IOException {
        HttpResponse response = client.execute(request, context);
        if (AdkSettings.getInstance().getPrivacyConfiguration().shouldCollectEvent(EventType.WEB_REQUEST)) {
            Dynatrace.enterAction("web request " + request.getMethod() + " " + request.getURI().getHost()
                    + " -> " + response.getStatusLine().getStatusCode()).leaveAction();
        }
        return response;
    }

    private static void lifecycle(String event, Object component) {
        if (Global.DEBUG) {
            Utility.zlogD(LOGTAG, event + " " + component.getClass().getSimpleName());
        }
    }
}
