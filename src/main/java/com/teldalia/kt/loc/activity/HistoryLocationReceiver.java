package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * A day's track for HistoryLocationActivity: the old track is cleared, the new points are drawn
 * one marker each and the first point is shown.
 */
class HistoryLocationReceiver extends BroadcastReceiver {
	final HistoryLocationActivity activity;

	HistoryLocationReceiver(HistoryLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.teldalia.kt.wearhistoryget")) {
			activity.hideProgress();
			activity.waitingForData = true;
			if ("0".equals(intent.getStringExtra("status"))) {
				activity.stopWalk();
				activity.clearTrack();
				activity.clearMarkers();
				activity.parseHistoryData(intent.getStringExtra("msg"));
				activity.registerActionReceiver();
				if (activity.locDataList == null || activity.locDataList.isEmpty()) {
					activity.rightButton.setVisibility(View.GONE);
				} else {
					activity.rightButton.setVisibility(View.VISIBLE);
					// The previous day's index may be past the end of the new list.
					activity.currentIndex = 0;
					activity.updateCurrentData();
					activity.resetToFirst();
				}
			}
		}
	}
}
