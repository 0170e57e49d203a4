/*
 * Receives reverse-geocode results for HistoryLocationActivity. A result is used only when the
 * code is success, the address object exists and its formatted text is not empty. The handler then
 * writes the address to the panel, stores it in shared preferences and refreshes the current
 * marker's snippet.
 */
package com.teldalia.kt.loc.activity;

import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

/**
 * The address of a track point: shown in the panel and on the highlighted marker, and kept under
 * the latitude-and-longitude key that geocodeLocation looks up first.
 */
class GeocodeResultHandler implements GeocodeSearch.OnGeocodeSearchListener {
	final HistoryLocationActivity activity;

	GeocodeResultHandler(HistoryLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Failed or empty lookups return silently and leave the panel and the marker unchanged.
		if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
			return;
		}
		String address = result.getRegeocodeAddress().getFormatAddress();
		if (TextUtils.isEmpty(address)) {
			return;
		}
		activity.locTypeAddress.setText(address);
		LatLonPoint point = result.getRegeocodeQuery().getPoint();
		// The key joins latitude and longitude with no separator: 39.9 and 116.4 give "39.9116.4".
		Utils.setSharedPreferencesAll(activity, address,
				String.valueOf(point.getLatitude()) + point.getLongitude(), SocketManager.loginMethod);
		if (activity.currentMarker != null) {
			activity.currentMarker.setSnippet(address);
			// Calling showInfoWindow again redraws an open window with the new snippet; a closed
			// window stays closed.
			if (activity.currentMarker.isInfoWindowShown()) {
				activity.currentMarker.showInfoWindow();
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
}
