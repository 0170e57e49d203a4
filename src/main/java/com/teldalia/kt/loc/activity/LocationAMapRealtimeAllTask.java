/*
 * Queues a flag-0 realtime position request for every wearer, then a flag-1 request for the
 * current wearer, which must be non-null.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;

class LocationAMapRealtimeAllTask implements Runnable {

	final LocationAMapActivity activity;

	LocationAMapRealtimeAllTask(LocationAMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (Wearer w : activity.wearers) {
			SocketManager.addRealTimePosPkg(w.imei, 0);
		}
		SocketManager.addRealTimePosPkg(activity.currentWearer.imei, 1);
	}
}
