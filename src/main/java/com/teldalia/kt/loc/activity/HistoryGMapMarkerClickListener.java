package com.teldalia.kt.loc.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * A tapped track point becomes the current one and its panel shows. Taps are ignored during
 * playback.
 */
class HistoryGMapMarkerClickListener implements GoogleMap.OnMarkerClickListener {
	final HistoryLocationGMapActivity activity;

	HistoryGMapMarkerClickListener(HistoryLocationGMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (activity.walking) {
			return true;
		}
		activity.showLocationInfo(marker);
		if (activity.currentIndex >= 0 && activity.currentIndex < activity.locations.size()) {
			activity.updateSelectedLocation();
		}
		return true;
	}
}
