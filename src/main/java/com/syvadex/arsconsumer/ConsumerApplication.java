package com.syvadex.arsconsumer;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import android.os.Build;

import com.dynatrace.android.agent.Dynatrace;

/**
 * The application. It extends the monitoring agent's Application so that the agent's own start
 * runs, and it holds the one ARSSDKServiceRequest every screen reaches the roadside SDK through.
 */
public class ConsumerApplication extends com.dynatrace.android.app.Application {

    private static ConsumerApplication mInstance;
    private ARSSDKServiceRequest mARSSDKServiceRequest = new ARSSDKServiceRequest();
    private boolean mIsEditingRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static ConsumerApplication getInstance() {
        return mInstance;
    }

    public ARSSDKServiceRequest getARSSDKServiceRequest() {
        return mARSSDKServiceRequest;
    }

    public void setARSSDKServiceRequest(ARSSDKServiceRequest arsSDKServiceRequest) {
        mARSSDKServiceRequest = arsSDKServiceRequest;
    }

    /**
     * Dangerous permissions are asked for at run time from Android 6.0 on.
     */
    public boolean shouldRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Reports a user action, named by the screen or step, to the monitoring agent.
     */
    public static void createDTXAction(String actionName) {
        Dynatrace.enterAction(actionName).leaveAction();
    }

    /**
     * False in the unit-test build environment, "UT", where the screens make no network calls.
     */
    public boolean shouldMakeNetworkRequest() {
        return !"UT".equals(AppPreferenceHelper.getBuildEnvironment(this));
    }

    /**
     * True while the user changes a request already made, rather than making a new one.
     */
    public boolean isEditingRequest() {
        return mIsEditingRequest;
    }

    public void setEditingRequest(boolean isEditingRequest) {
        mIsEditingRequest = isEditingRequest;
    }
}
