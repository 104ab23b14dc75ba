// Stand-in for the monitoring agent's DTXAction: the agent library is not served by any registry
// here. Dynatrace.enterAction hands these out; DTXActionImpl is the only kind.
package com.dynatrace.android.agent;

public interface DTXAction {

    /** @return 2 when left, -4 when it was left before */
    int leaveAction();
}
