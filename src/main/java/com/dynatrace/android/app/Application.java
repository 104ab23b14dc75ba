/*
 * Keeps the first instance created in a static field and, in onCreate, sets up lifecycle
 * monitoring from runtime properties before the platform's own onCreate. Those properties decide
 * whether the app counts as auto instrumented and whether lifecycle monitoring runs. LcContext is
 * created whenever a context exists, and for instrumented apps a Callback class is found by
 * reflection and its static onCreate is called with this application.
 */
package com.dynatrace.android.app;

import android.content.Context;

import com.dynatrace.android.agent.Global;
import com.dynatrace.android.agent.util.Utility;

import java.lang.reflect.Method;
import java.util.Map;

public class Application extends android.app.Application {

    private static final String LOGTAG = Global.LOG_PREFIX + "Application";

    public Application() {
        // Only the first instance is stored; later constructions leave it unchanged.
        if (theInstance == null){
            theInstance = this;
        }
    }

    private static Application theInstance = null;

    public static final Application getAppInstance(){
        return theInstance;
    }

    @Override
    public void onCreate() {
        boolean autoInstrumentEnabled = false;
        boolean lcMonitoring          = true;

        Context appContext = getApplicationContext();

        if (appContext == null) {
            Utility.zlogW(LOGTAG, "Failed to initialize ... application context is required");
        } else {
            Map<String, String> dtxMetaData = Utility.loadRuntimeProperties(appContext);

            if (dtxMetaData != null) {
                // auto instrumented if the version property was set by the tool
                autoInstrumentEnabled =  dtxMetaData.get("DTXVersionAPKit") != null;

                if (autoInstrumentEnabled) {
                    // lifecycle monitoring flag is only read for auto instrumented apps
                    lcMonitoring = Boolean.valueOf(dtxMetaData.get("DTXInstrumentLifecycleMonitoring"));
                }
            }

            // setup lc
            new LcContext(appContext, lcMonitoring);

            if (lcMonitoring) {
                LcContext.getInstance().getActivityLcCallbacks().onApplicationCreate();
            }

            // additionally initialize injected stuff
            if (autoInstrumentEnabled) {
                try {
                    Class<?> callbackClass = Class.forName("com.dynatrace.android.callback.Callback");
                    Method setActivityCBHandler = callbackClass.getDeclaredMethod("onCreate", android.app.Application.class);
                    // The receiver is null because onCreate is static; a missing class or method
                    // is only logged and startup continues.
                    setActivityCBHandler.invoke(null, this);
                } catch (Exception e) {
                    Utility.zlogE(LOGTAG,
                            "Failed to initialize auto instrument's callback class",
                            e);
                }
            }

        }

        // Runs last on every path, including when no application context was available.
        super.onCreate();
    }

}
