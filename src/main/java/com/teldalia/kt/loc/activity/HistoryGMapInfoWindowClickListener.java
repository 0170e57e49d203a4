/*
 * Registered on the history Google Map so that a tap on an open info window hides it and leaves
 * the marker in place.
 */
package com.teldalia.kt.loc.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Tapping the info window closes it.
 */
class HistoryGMapInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
	final HistoryLocationGMapActivity activity;

	HistoryGMapInfoWindowClickListener(HistoryLocationGMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}
}
