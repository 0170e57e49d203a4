package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the history progress dialog when its delay is up.
 */
class HistoryGMapHandler extends Handler {
	final HistoryLocationGMapActivity activity;

	HistoryGMapHandler(HistoryLocationGMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == HistoryLocationGMapActivity.HANDLER_DISMISS_DIALOG) {
			activity.dismissProgressDialog();
		}
	}
}
