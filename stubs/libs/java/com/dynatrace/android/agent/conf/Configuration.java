// Stand-in for the monitoring agent's Configuration: the agent library is not served by any
// registry here. The stand-in keeps it but sends nothing to its beacon URL.
package com.dynatrace.android.agent.conf;

public class Configuration {

    public final AgentMode mode;
    public final String appId;
    public final String beaconUrl;
    public final boolean sendEmptyAction;
    public final boolean actionWrapping;

    public Configuration(AgentMode mode, String appId, String beaconUrl, boolean sendEmptyAction,
                         boolean actionWrapping) {
        this.mode = mode;
        this.appId = appId;
        this.beaconUrl = beaconUrl;
        this.sendEmptyAction = sendEmptyAction;
        this.actionWrapping = actionWrapping;
    }
}
