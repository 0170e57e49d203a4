/*
 * Gives the history Google Map its info windows by handing each marker to
 * HistoryLocationGMapActivity.createInfoWindow.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The whole info window is the activity's time-and-address view.
 */
class HistoryGMapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	final HistoryLocationGMapActivity activity;

	HistoryGMapInfoWindowAdapter(HistoryLocationGMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return activity.createInfoWindow(marker);
	}

	@Override
	public View getInfoContents(Marker marker) {
		// The map asks for contents only when getInfoWindow returns null; null here then leaves
		// the map's default window.
		return null;
	}
}
