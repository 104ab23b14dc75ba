// Stand-in for the monitoring agent's ConfigurationBuilder: the agent library is not served by
// any registry here.
package com.dynatrace.android.agent.conf;

import com.dynatrace.android.agent.Global;
import com.dynatrace.android.agent.util.Utility;

/**
 * Builds a Configuration whose beacon URL is the agent path template with its "__%MONITOR%__"
 * placeholder replaced by the monitor path.
 */
public class ConfigurationBuilder {

    protected static final String LOGTAG = Global.LOG_PREFIX + "ConfigurationBuilder";
    private static final String MONITOR_PLACEHOLDER = "__%MONITOR%__";

    private final AgentMode mode;
    private final String appId;
    private final String agentPathTemplate;
    private final String monitorPath;
    private boolean sendEmptyAction;
    private boolean actionWrapping;

    public ConfigurationBuilder(AgentMode mode, String appId, String agentPathTemplate, String monitorPath) {
        this.mode = mode;
        this.appId = appId;
        this.agentPathTemplate = agentPathTemplate;
        this.monitorPath = monitorPath;
    }

    public ConfigurationBuilder withSendEmptyAction(boolean sendEmptyAction) {
        this.sendEmptyAction = sendEmptyAction;
        return this;
    }

    public ConfigurationBuilder withActionWrapping(boolean actionWrapping) {
        this.actionWrapping = actionWrapping;
        return this;
    }

    /** @return the configuration, or null when the application id or the agent path is invalid */
    public Configuration buildConfiguration() {
        String id = BuilderUtil.truncateString(appId);
        if (id == null || agentPathTemplate == null) {
            Utility.zlogE(LOGTAG, "invalid configuration: application id or agent path missing");
            return null;
        }
        return new Configuration(mode, id, agentPathTemplate.replace(MONITOR_PLACEHOLDER, monitorPath),
                sendEmptyAction, actionWrapping);
    }
}
