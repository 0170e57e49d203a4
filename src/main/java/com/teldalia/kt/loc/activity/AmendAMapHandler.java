/*
 * Maps message code 0 to a reverse-geocode request on the map-amend screen and ignores every other
 * code.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

class AmendAMapHandler extends Handler {
	final AmendAMapActivity activity;
	
	AmendAMapHandler(AmendAMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.reverseGeocode();
			break;
		default:
			break;
		}
	}
}
