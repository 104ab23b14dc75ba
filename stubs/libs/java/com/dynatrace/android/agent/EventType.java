// Stand-in for the monitoring agent's EventType: the agent library is not served by any registry
// here. Each kind of event names the data collection level it needs.
package com.dynatrace.android.agent;

import com.dynatrace.android.agent.conf.DataCollectionLevel;

public enum EventType {
    WEB_REQUEST(DataCollectionLevel.USER_BEHAVIOR),
    CRASH(DataCollectionLevel.OFF);

    private final DataCollectionLevel dataCollectionLevel;

    EventType(DataCollectionLevel dataCollectionLevel) {
        this.dataCollectionLevel = dataCollectionLevel;
    }

    public DataCollectionLevel getDataCollectionLevel() {
        return dataCollectionLevel;
    }
}
