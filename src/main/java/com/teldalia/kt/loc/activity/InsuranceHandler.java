/*
 * Main-thread handler for InsuranceActivity: message code 0 triggers updateAdView, and any other
 * code is ignored.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

class InsuranceHandler extends Handler {

	final InsuranceActivity activity;

	InsuranceHandler(InsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0x0:
			activity.updateAdView();
			break;
		default:
			break;
		}
	}
}
