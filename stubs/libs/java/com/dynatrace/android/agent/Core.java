// Stand-in for the monitoring agent's Core: the agent library is not served by any registry here.
// Request tags are built from the local session alone, in the agent's "MT_3_..." cookie form, the
// action's tag id last (0 outside any action).
package com.dynatrace.android.agent;

import com.dynatrace.android.agent.data.Session;

public final class Core {

    private Core() {
    }

    /** The tag of a web request made outside any action. */
    public static String getRequestTag() {
        return getRequestTag(0);
    }

    /** The tag of a web request made in the action with this tag id. */
    public static String getRequestTag(long tagId) {
        Session session = Session.currentSession();
        return String.format("MT_3_%d_%d_%d_%s_0_0_%d", AdkSettings.getInstance().serverId, session.visitorId,
                session.sessionId, AdkSettings.appIdEncoded, tagId);
    }
}
