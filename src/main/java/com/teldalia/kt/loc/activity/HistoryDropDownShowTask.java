/*
 * Shows the date popup under anchorView when run, but only while the activity is not finishing, so
 * no popup attaches to a closing window.
 */
package com.teldalia.kt.loc.activity;

class HistoryDropDownShowTask implements Runnable {

	final HistoryLocationGMapActivity activity;

	HistoryDropDownShowTask(HistoryLocationGMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.datePopup.showAsDropDown(activity.anchorView);
		}
	}
}
