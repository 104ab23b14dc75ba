// Stand-in for the monitoring agent's TimeSyncResponse: the agent library is not served by any
// registry here. t1 and t2 are the two times of one time-sync exchange; -1 and -1 mark the first.
package com.dynatrace.android.agent.comm;

public class TimeSyncResponse {

    public long t1;
    public long t2;

    public TimeSyncResponse(long t1, long t2) {
        this.t1 = t1;
        this.t2 = t2;
    }
}
