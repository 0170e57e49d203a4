package com.teldalia.kt.loc.activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/**
 * A tapped track point becomes the current one: its panel, the head-image marker and the info
 * window with its time span and address. Taps are ignored during playback.
 */
class HistoryMarkerClickListener implements AMap.OnMarkerClickListener {
	final HistoryLocationActivity activity;

	HistoryMarkerClickListener(HistoryLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (activity.isWalking) {
			return true;
		}
		// The head-image marker is not a track point: it only shows or hides its info window.
		if (marker.equals(activity.currentMarker)) {
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			} else {
				marker.showInfoWindow();
			}
			return true;
		}
		activity.showLocTypeForMarker(marker);
		if (activity.currentIndex >= 0 && activity.currentIndex < activity.locDataList.size()) {
			activity.updateCurrentData();
			activity.addHistoryMarker(marker.getPosition());
			activity.geocodeLocation(marker.getPosition());
		}
		return true;
	}
}
