// Stand-in for the monitoring agent's DTXActionListener: the agent library is not served by any
// registry here.
package com.dynatrace.android.agent.intf;

import com.dynatrace.android.agent.DTXActionImpl;

public interface DTXActionListener {
    void onLeaveAction(DTXActionImpl action);
}
