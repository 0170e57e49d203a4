/*
 * Receives location updates for LocationMobileGMapUtil. A fix that owner.isBetterLocation accepts
 * and that has nonzero latitude and longitude is stored in the static mMobileLat and mMobileLng
 * and announced to owner.handler; in every other case needLocation is set true.
 */
package com.teldalia.kt.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class GMapLocationListener implements LocationListener {

	final LocationMobileGMapUtil owner;

	GMapLocationListener(LocationMobileGMapUtil owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (owner.isBetterLocation(location, owner.lastLocation)) {
			owner.needLocation = false;
			// A coordinate of exactly 0 on either axis is treated as no fix.
			if (location.getLatitude() == 0 || location.getLongitude() == 0) {
				owner.needLocation = true;
			} else {
				LocationMobileGMapUtil.mMobileLat = location.getLatitude();
				LocationMobileGMapUtil.mMobileLng = location.getLongitude();
				owner.handler.sendEmptyMessage(owner.msgLocation);
			}
		} else {
			owner.needLocation = true;
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
