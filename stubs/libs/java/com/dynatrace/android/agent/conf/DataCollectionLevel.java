// Stand-in for the monitoring agent's DataCollectionLevel: the agent library is not served by any
// registry here. Levels go from least to most data collected.
package com.dynatrace.android.agent.conf;

public enum DataCollectionLevel {
    OFF, USER_BEHAVIOR
}
