// Stand-in for the monitoring agent's AgentMode: the agent library is not served by any registry
// here.
package com.dynatrace.android.agent.conf;

public enum AgentMode {
    APP_MON, SAAS, MANAGED
}
