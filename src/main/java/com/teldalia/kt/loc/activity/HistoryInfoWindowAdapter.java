/*
 * Makes the marker's info window the view built by HistoryLocationActivity.createInfoView.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

/**
 * The whole info window is the activity's time-and-address view.
 */
class HistoryInfoWindowAdapter implements AMap.InfoWindowAdapter {
	final HistoryLocationActivity activity;

	HistoryInfoWindowAdapter(HistoryLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return activity.createInfoView(marker);
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Never consulted while getInfoWindow returns a view, because that view is then the whole
		// window.
		return null;
	}
}
