/*
 * Runs on a Timer thread and posts a message with what 0 to the activity's handler, so
 * NewLocAlertHandler carries out the refresh on the handler's thread rather than the timer's.
 */
package com.teldalia.kt.loc.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * 多久后更新界面
 */
class NewLocAlertTimerTask extends TimerTask {
	final NewLocAlertActivity activity;
	
	NewLocAlertTimerTask(NewLocAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message localMessage = new Message();
		localMessage.what = 0;
		activity.handler.sendMessage(localMessage);
	}
}
