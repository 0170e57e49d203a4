package com.teldalia.kt.loc.activity;

/**
 * Opens the calendar under the title so another day can be picked.
 */
class HistoryPopupRunnable implements Runnable {
	final HistoryLocationActivity activity;

	HistoryPopupRunnable(HistoryLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A popup over a finishing window can throw, so it is skipped then.
		if (!activity.isFinishing()) {
			activity.calendarPopup.showAsDropDown(activity.titleText);
		}
	}
}
