/*
 * Timer task that queues a flag-1 realtime position request for the current wearer on each tick,
 * skipping ticks while no wearer is selected.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.longsocket.SocketManager;

import java.util.TimerTask;

class LocationAMapRealtimeTimerTask extends TimerTask {

	final LocationAMapActivity activity;

	LocationAMapRealtimeTimerTask(LocationAMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if ((activity.currentWearer != null)) {
			SocketManager.addRealTimePosPkg(activity.currentWearer.imei, 1);
		}
	}
}
