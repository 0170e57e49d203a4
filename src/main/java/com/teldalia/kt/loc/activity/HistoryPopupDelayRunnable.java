package com.teldalia.kt.loc.activity;

/**
 * Opens the calendar when the last position has no time to pick the day from.
 */
class HistoryPopupDelayRunnable implements Runnable {
	final HistoryLocationActivity activity;

	HistoryPopupDelayRunnable(HistoryLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Posted with a delay, so the activity may already be finishing.
		if (!activity.isFinishing()) {
			activity.calendarPopup.showAsDropDown(activity.titleText);
		}
	}
}
