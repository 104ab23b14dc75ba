/*
 * Estimates the offset between device time and server time from a series of time sync exchanges
 * and paces those exchanges. When a session has no server offset yet, handleTimesyncStart or
 * initBeaconCompleted starts a timer that wakes the eventSender thread every 200 ms. Replies
 * passed to updateTimeSyncProcess are collected until five offsets exist; the ones close to their
 * median are averaged, and then all state is reset. The two atomic flags and the offset list are
 * shared between the timer, the sender and callers.
 */
package com.dynatrace.android.agent;

import com.dynatrace.android.agent.comm.TimeSyncResponse;
import com.dynatrace.android.agent.data.Session;
import com.dynatrace.android.agent.data.TimeSyncInfo;
import com.dynatrace.android.agent.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeSyncManager {
	
	private static final String TAG = Global.LOG_PREFIX + TimeSyncManager.class.getSimpleName();
	/**
	 * Non-null only while the pacing timer runs; guarded by this object's lock.
	 */
	private Timer mtTimerTimeSync;
	private AtomicBoolean mForceTimeSync = new AtomicBoolean(false);
	private AtomicBoolean mInitBeaconDone = new AtomicBoolean(false);
	/**
	 * Offsets of the current round; cleared whenever a result is produced or the process is reset.
	 */
	private List<Long> timeSyncOffsets = new ArrayList<Long>();
	private Thread eventSender;

	private final static int TS_REQUEST_COUNT = 5;
	private final static int TS_REQUEST_RATE = 200; // in ms

	TimeSyncManager(Thread eventSender)
	{
		this.eventSender = eventSender;
	}

	// This function calculates the time offset between the host devices real time and the agent server timer.
	TimeSyncInfo updateTimeSyncProcess(TimeSyncResponse timeSyncResponse, TimeSyncResponse timeSyncRequest)
	{
		// t1 and t2 both -1 mark the first exchange, which is answered at once with a TimeSyncInfo
		// of 0 and true, without storing an offset.
		final boolean firstRequest = (timeSyncResponse.t1 == -1) && (timeSyncResponse.t2 == -1);
		TimeSyncInfo info = null;
		
		if (firstRequest) {
			info = new TimeSyncInfo(0, true);
		} else {
			// Mean of the two timestamp differences; e.g. response 1000/1010 against request
			// 900/905 gives (100+105)/2 = 102 after integer division.
			final long timeOffsetEntry = (timeSyncResponse.t1 - timeSyncRequest.t1 + timeSyncResponse.t2 - timeSyncRequest.t2) / 2;

			// Add the offset to get rid of "jumping values", also collision is prevented
			synchronized(this) {
				timeSyncOffsets.add(timeOffsetEntry);
				if(timeSyncOffsets.size() >= TS_REQUEST_COUNT)
				{
					// determine "median"
					Collections.sort(timeSyncOffsets);
					// With five samples the median is the third sorted value, at index 2.
					int medianIndex = (TS_REQUEST_COUNT + 1) / 2;
					long median = timeSyncOffsets.get(medianIndex - 1);
	
					long dx=0;
					final long dxByTR = TS_REQUEST_COUNT;
					for (int index = 0; index < TS_REQUEST_COUNT; index++) {
						long diff = timeSyncOffsets.get(index) - median;
						dx += diff * diff;
					}
					// dx is the mean squared distance from the median, truncated to a long.
					dx /= dxByTR;
	
					long resultSum = 0;
					long resultCount = 0;
					for( int index = 0; index < TS_REQUEST_COUNT; index++)
					{
						// Keeps offsets whose squared distance does not exceed dx; the median
						// always qualifies, so resultCount is at least 1. Example: 10,11,12,13,50
						// has median 12 and dx (4+1+0+1+1444)/5 = 290, so 50 is dropped and the
						// result is round(46/4) = 12.
						if ((timeSyncOffsets.get(index) - median) * (timeSyncOffsets.get(index) - median) <= dx)
						{
							resultSum += timeSyncOffsets.get(index);
							resultCount++;
						}
					}
	
					info = new TimeSyncInfo(Math.round((double)resultSum / (double)resultCount), false);
				}
			}
		}
		if (info != null) {
			// A finished round stops the timer, clears the offsets and clears the force flag.
			resetTimeSyncProcess(true);
		}
		return info;
	}

	synchronized void startTimeSyncTimer()
	{
		if (mtTimerTimeSync == null) {
			mtTimerTimeSync = new Timer();

			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					// notify needs eventSender's monitor held; it wakes one thread waiting on that
					// object.
					synchronized(eventSender)
					{
						eventSender.notify();
					}
				}
			};
			// First tick at once, then every TS_REQUEST_RATE ms until resetTimeSyncProcess cancels
			// the timer.
			mtTimerTimeSync.scheduleAtFixedRate(tt, 0, TS_REQUEST_RATE);
		}
	}

	synchronized void resetTimeSyncProcess(boolean resetForce)
	{
		timeSyncOffsets.clear();
		
		this.mInitBeaconDone.set(false);
		
		if(mtTimerTimeSync != null)
		{
			mtTimerTimeSync.cancel();
			mtTimerTimeSync.purge();
			mtTimerTimeSync = null;
		}
		// With resetForce false, mForceTimeSync stays set, so needTimeSync still reports a pending
		// sync.
		if(resetForce)
			mForceTimeSync.set(false);
	}

	void handleTimesyncStart(boolean isInitBeaconOk)
	{
		// only send TimeSyncBeacons if necessary
		// force TimeSync if there was no server time offset received (e.g. 1st call)
		this.mForceTimeSync.set(!Session.currentSession().hasServerTimeOffset); 

		if(mForceTimeSync.get()) {
			// The timer starts only after a successful init beacon; otherwise initBeaconCompleted
			// can start it later.
			this.mInitBeaconDone.set(isInitBeaconOk);
			if(mInitBeaconDone.get())
			{
				this.startTimeSyncTimer();
			}

			if (Global.DEBUG) {
				Utility.zlogD(TAG, String.format("TimeSync started: mForceTimeSync=%b, mInitBeaconDone=%b", mForceTimeSync.get(), mInitBeaconDone.get()));
			}
		}
	}
	
	boolean needTimeSync() {
		return mForceTimeSync.get();
	}
	
	boolean isTimeSyncRunning() {
		return mInitBeaconDone.get() && mForceTimeSync.get();
	}
	
	void initBeaconCompleted(boolean isInitBeaconOk) {
		if(mForceTimeSync.get()) {
			mInitBeaconDone.set(isInitBeaconOk);
			if(mInitBeaconDone.get())
			{
				this.startTimeSyncTimer();
			}
		}
	}
}
