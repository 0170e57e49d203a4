package com.teldalia.kt.loc.activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;

/**
 * One step of the playback: when the camera reaches a point, that point is shown with its info
 * window and the camera moves on to the next one. Playback stops after the last point.
 */
class HistoryCameraCallback implements AMap.CancelableCallback {
	final HistoryLocationActivity activity;
	private final LatLng latLng;

	HistoryCameraCallback(HistoryLocationActivity activity, LatLng latLng) {
		this.activity = activity;
		this.latLng = latLng;
	}

	@Override
	public void onFinish() {
		if (!activity.isWalking || activity.isFinishing()) {
			return;
		}
		activity.lastLatLng = latLng;
		activity.addHistoryMarker(latLng);
		activity.geocodeLocation(latLng);
		if (activity.currentIndex + 1 < activity.locDataList.size()) {
			activity.currentIndex++;
			activity.updateCurrentData();
			activity.moveToPoint(activity.currentData.getLatLng());
		} else {
			activity.stopWalk();
		}
	}

	@Override
	public void onCancel() {
		activity.stopWalk();
	}
}
