/*
 * When the history screen's popup is dismissed, asks HistoryLocationGMapActivity to collapse its
 * title arrow so the arrow matches the closed popup.
 */
package com.teldalia.kt.loc.activity;

import android.widget.PopupWindow;

class HistoryDismissListener implements PopupWindow.OnDismissListener {

	final HistoryLocationGMapActivity activity;

	HistoryDismissListener(HistoryLocationGMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.collapseTitleArrow();
	}
}
