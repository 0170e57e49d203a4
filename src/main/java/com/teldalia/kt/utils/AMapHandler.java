/*
 * Routes messages posted to LocationMobileAMapUtil's handler back to it: a location message
 * finishes the fix, and an address message broadcasts the static addressName together with the
 * owner's source.
 */
package com.teldalia.kt.utils;

import android.os.Handler;
import android.os.Message;

class AMapHandler extends Handler {
	final LocationMobileAMapUtil owner;

	AMapHandler(LocationMobileAMapUtil owner) {
		super();
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		if (msg.what == owner.msgLocation) {
			owner.finishLocation();
		} else if (msg.what == owner.msgAddress) {
			owner.broadcastAddress(LocationMobileAMapUtil.addressName, owner.source);
		}
		super.handleMessage(msg);
	}
}
