package com.teldalia.kt.loc.activity;

/**
 * imei must end in four digits: "...0012" gives notification id 12. Otherwise parseInt throws, and
 * an imei shorter than four characters makes substring throw.
 */
class DeviceInitRunnable implements Runnable {
	final VoiceChatActivity activity;
	
	DeviceInitRunnable(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// the notification id is the last four digits of the imei
		int notificationID = Integer.parseInt(activity.imei.substring(activity.imei.length() - 4,
				activity.imei.length()));
		activity.cancelNotification(notificationID);

		activity.startWorkerThread();

		// load face list
		activity.initFaceChooser();
	}
}
