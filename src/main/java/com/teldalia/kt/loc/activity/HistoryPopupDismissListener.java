package com.teldalia.kt.loc.activity;

import android.widget.PopupWindow;

/**
 * Turns the title arrow back down however the calendar closes.
 */
class HistoryPopupDismissListener implements PopupWindow.OnDismissListener {
	final HistoryLocationActivity activity;

	HistoryPopupDismissListener(HistoryLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.resetWalkArrow();
	}
}
