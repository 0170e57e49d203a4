/*
 * Runs three start-up steps for the voice chat screen, in order: it resends timed-out messages,
 * marks every message read, then copies the voice folder.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.LoveSdk;

class ActivityStartRunnable implements Runnable {
	final VoiceChatActivity activity;
	
	ActivityStartRunnable(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.resendTimedOutMessages();
		activity.markAllRead();
		LoveSdk.getLoveSdk().copyVoiceFolder();
	}
}
