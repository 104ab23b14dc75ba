// Stand-in for the monitoring agent's AdkSettings: the agent library is not served by any
// registry here, and this stand-in sends nothing, so its settings are the defaults of an agent
// that was never started against a server: no user opt-in, server id 1, no application id.
package com.dynatrace.android.agent;

import android.content.Context;

import com.dynatrace.android.agent.conf.AgentMode;
import com.dynatrace.android.agent.conf.Configuration;
import com.dynatrace.android.agent.conf.PrivacyConfiguration;

public final class AdkSettings {

    private static final AdkSettings INSTANCE = new AdkSettings();

    /** The application id as the cookies carry it; null until an application id is known. */
    public static String appIdEncoded;

    public int serverId = 1;

    private final PrivacyConfiguration privacyConfiguration = new PrivacyConfiguration(false);
    private final Configuration configuration = new Configuration(AgentMode.APP_MON, null, null, true, false);
    private Context context;

    private AdkSettings() {
    }

    public static AdkSettings getInstance() {
        return INSTANCE;
    }

    public PrivacyConfiguration getPrivacyConfiguration() {
        return privacyConfiguration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Context getContext() {
        return context;
    }

    /** Set by LcContext when the application starts. */
    public void setContext(Context context) {
        this.context = context;
    }
}
