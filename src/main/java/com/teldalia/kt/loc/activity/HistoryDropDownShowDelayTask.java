/*
 * Runnable that opens the date popup as a drop-down under anchorView, skipping the call once the
 * activity is finishing.
 */
package com.teldalia.kt.loc.activity;

class HistoryDropDownShowDelayTask implements Runnable {

	final HistoryLocationGMapActivity activity;

	HistoryDropDownShowDelayTask(HistoryLocationGMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.datePopup.showAsDropDown(activity.anchorView);
		}
	}
}
