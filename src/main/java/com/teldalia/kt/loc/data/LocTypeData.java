/*
 * Holds one located point, with longitude in o and latitude in u, plus a location type and
 * optional address, signal and WiFi data.
 */
package com.teldalia.kt.loc.data;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public class LocTypeData {
	public double o;
	public double u;

	public String i;
	public String address;
	public int locType;

	public LatLng mLatLng;
	public String t;

	public String radius;
	
	public String signal = "0";
	public int wt = 0;
	public List<WiFiData> wifi;

	public double getLat() {
		return u;
	}

	/**
	 * Builds the LatLng on the first call and caches it, so later changes to u or o aren't
	 * reflected.
	 */
	public LatLng getLatLng() {
		if (mLatLng == null) {
			mLatLng = new LatLng(u, o);
		}
		return mLatLng;
	}

	/**
	 * Parses t on every call and stores the result in locType. A null or empty t returns -1 and
	 * leaves locType unchanged, and a non-numeric t throws NumberFormatException.
	 */
	public int getLocType() {
		if (t != null && t.length() > 0) {
			locType = Integer.valueOf(t);
			return locType = Integer.valueOf(t);
		}
		return -1;
	}

	public double getLon() {
		return o;
	}

	/**
	 * Only positive values count: (0, 0) reports false.
	 */
	public boolean isHasData() {
		return getLat() > 0 || getLon() > 0;
	}

	public LocTypeData(double lon, double lat) {
		this.o = lon;
		this.u = lat;
	}

	public LocTypeData(int loctype, double lon, double lat) {
		this.locType = loctype;
		this.o = lon;
		this.u = lat;
	}
}
