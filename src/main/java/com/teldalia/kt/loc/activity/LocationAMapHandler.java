/*
 * Runs LocationAMapActivity's main-thread messages by code: setting up the mobile location
 * utility, starting the location worker threads, setting the address text, updating the child
 * marker and progress, and code 1000 queuing a realtime position request.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocationMobileAMapUtil;

class LocationAMapHandler extends Handler {

	final LocationAMapActivity activity;

	LocationAMapHandler(LocationAMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			new LocationMobileAMapUtil(activity);
			break;
		case 2:
			new LocationMobileAMapUtil(activity);
			// Code 2 does what code 1 does and also starts the all-objects thread.
			new Thread(activity.new AllObjectThread()).start();
			break;
		case 0:
			new Thread(activity.new LocObjectThread()).start();
			break;
		case 3:
			activity.locTypeAddress.setText(activity.defaultAddress);
			break;
		case 4:
			activity.updateChildMarker();
			break;
		case 5:
			activity.updateProgress();
			break;
		case 1000:
			SocketManager.addRealTimePosPkg(activity.currentWearer.imei, 1);
			break;
		}
	}
}
