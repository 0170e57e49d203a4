/*
 * Runs NewLocAlertActivity.refresh with its current refreshFlag whenever a message with what 0
 * arrives, which is what NewLocAlertTimerTask posts; other codes are ignored.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

import com.umeng.socialize.utils.Log;

/**
 * 根据handler进行界面刷新
 */
class NewLocAlertHandler extends Handler {
	final NewLocAlertActivity activity;
	
	NewLocAlertHandler(NewLocAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Log.e("timer", "timer");
			activity.refresh(activity.refreshFlag);
			break;
		default:
			break;
		}
	}
}
