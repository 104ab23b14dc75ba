// Stand-in for the monitoring agent's DTXActionImpl: the agent library is not served by any
// registry here, and this stand-in sends nothing, so an action writes what happens in it to the
// record Dynatrace keeps on the device.
package com.dynatrace.android.agent;

import com.dynatrace.android.agent.intf.DTXActionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One user action. Each gets its own tag id; after leaveAction nothing more is recorded in it and
 * every call returns -4.
 */
public class DTXActionImpl implements DTXAction {

    static final int OK = 2;
    static final int ALREADY_LEFT = -4;

    private static final AtomicLong nextTagId = new AtomicLong(1);
    private static final List<DTXActionListener> listeners = new CopyOnWriteArrayList<>();

    private final String name;
    private final DTXActionImpl parent;
    private final long tagId = nextTagId.getAndIncrement();
    private final long startTime = System.currentTimeMillis();
    private boolean left;

    DTXActionImpl(String name, DTXActionImpl parent) {
        this.name = name;
        this.parent = parent;
        Dynatrace.record("enter action '" + name + "'" + (parent != null ? " in '" + parent.name + "'" : ""));
    }

    /** The listener is told of every action that is left, from then on. */
    public static void registerActionListener(DTXActionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getName() {
        return name;
    }

    public long getTagId() {
        return tagId;
    }

    @Override
    public int leaveAction() {
        synchronized (this) {
            if (left) {
                return ALREADY_LEFT;
            }
            left = true;
        }
        Dynatrace.record("leave action '" + name + "' after " + (System.currentTimeMillis() - startTime) + " ms");
        for (DTXActionListener listener : listeners) {
            listener.onLeaveAction(this);
        }
        return OK;
    }

    public int reportEvent(String eventName) {
        return recordInAction("event '" + eventName + "'");
    }

    public int reportError(String errorName, int errorCode) {
        return recordInAction("error '" + errorName + "' code " + errorCode);
    }

    public int reportValue(String valueName, int value) {
        return recordInAction("value '" + valueName + "' = " + value);
    }

    public int reportValue(String valueName, double value) {
        return recordInAction("value '" + valueName + "' = " + value);
    }

    public int reportValue(String valueName, String value) {
        return recordInAction("value '" + valueName + "' = '" + value + "'");
    }

    private synchronized int recordInAction(String what) {
        if (left) {
            return ALREADY_LEFT;
        }
        Dynatrace.record(what + " in action '" + name + "'");
        return OK;
    }
}
