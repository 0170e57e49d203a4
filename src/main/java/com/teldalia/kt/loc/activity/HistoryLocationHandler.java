package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the history progress dialog when its delay is up.
 */
class HistoryLocationHandler extends Handler {
	final HistoryLocationActivity activity;

	HistoryLocationHandler(HistoryLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == HistoryLocationActivity.HANDLER_DISMISS_DIALOG) {
			activity.hideProgress();
		}
	}
}
