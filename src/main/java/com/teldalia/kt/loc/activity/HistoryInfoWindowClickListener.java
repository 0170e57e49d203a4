/*
 * Hides the tapped marker's info window, so any tap on the window closes it.
 */
package com.teldalia.kt.loc.activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/**
 * Tapping the info window closes it.
 */
class HistoryInfoWindowClickListener implements AMap.OnInfoWindowClickListener {
	final HistoryLocationActivity activity;

	HistoryInfoWindowClickListener(HistoryLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}
}
