/*
 * Tests the time sync cycle: a successful init beacon starts a timer that wakes the event sender,
 * and five samples then give the clock offset and end the sync. The sender is a bare thread used
 * only as the monitor the manager notifies, and each sample is measured against the same request
 * with times of 1000.
 */
package com.dynatrace.android.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dynatrace.android.agent.comm.TimeSyncResponse;
import com.dynatrace.android.agent.data.TimeSyncInfo;

import org.junit.Test;

public class TimeSyncManagerTest {

    private final Thread eventSender = new Thread();
    private final TimeSyncManager manager = new TimeSyncManager(eventSender);
    private final TimeSyncResponse request = new TimeSyncResponse(1000, 1000);

    private TimeSyncInfo sample(long offset) {
        return manager.updateTimeSyncProcess(new TimeSyncResponse(1000 + offset, 1000 + offset), request);
    }

    @Test
    public void theTimerWakesTheSenderUntilFiveSamplesGiveTheOffset() throws InterruptedException {
        manager.handleTimesyncStart(true);
        assertTrue(manager.isTimeSyncRunning());
        long start = System.currentTimeMillis();
        synchronized (eventSender) {
            // Waits on the monitor the manager notifies; returning in under 5000 ms shows the
            // timer woke the sender instead of the wait timing out.
            eventSender.wait(5000);
        }
        assertTrue(System.currentTimeMillis() - start < 5000);

        // A response of -1 is answered as a first request; after it, five more samples are needed.
        assertTrue(manager.updateTimeSyncProcess(new TimeSyncResponse(-1, -1), request).firstRequest);
        assertNull(sample(10));
        assertNull(sample(100));
        assertNull(sample(14));
        assertNull(sample(12));
        TimeSyncInfo info = sample(16);

        // The expected 13 equals the mean of the samples other than 100: (10 + 14 + 12 + 16) / 4 =
        // 52 / 4.
        assertEquals(13, info.offset);
        assertFalse(info.firstRequest);
        assertFalse(manager.isTimeSyncRunning());
        assertFalse(manager.needTimeSync());
    }

    @Test
    public void aFailedInitBeaconStartsNoTimer() {
        manager.handleTimesyncStart(false);

        // A failed init beacon leaves sync still needed but starts no timer.
        assertTrue(manager.needTimeSync());
        assertFalse(manager.isTimeSyncRunning());
    }
}
