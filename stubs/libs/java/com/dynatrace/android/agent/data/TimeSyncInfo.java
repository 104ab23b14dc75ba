// Stand-in for the monitoring agent's TimeSyncInfo: the agent library is not served by any
// registry here.
package com.dynatrace.android.agent.data;

public final class TimeSyncInfo {

    /** Server time minus device time, in ms. */
    public final long offset;
    public final boolean firstRequest;

    public TimeSyncInfo(long offset, boolean firstRequest) {
        this.offset = offset;
        this.firstRequest = firstRequest;
    }
}
