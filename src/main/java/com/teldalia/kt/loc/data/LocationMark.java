/*
 * Holds one saved location mark for a wearer in one of two forms. One is a coordinate point with a
 * type, address and alert settings; the other is a WiFi-based mark carrying a list of WiFiData.
 * Each constructor fills only the fields for its own form.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

public class LocationMark {
	public long id;
	public String wearerId;
	public String name;
	public double lat;
	public double lon;
	public int deviation;
	public int markType;
	public String address;

	public int locationType;
	public boolean enabled;

	public List<WiFiData> wifis;
	public long locationMarkID;
	public long alertID;
	public notice notice;
	public String lastUpdateTime;
	public int swh;

	/**
	 * Stores aId in alertID. id and locationMarkID stay 0, and enabled stays false.
	 */
	public LocationMark(long aId, String wearerId, String name, double lat, double lon, int type, String address, int deviation) {
		this.alertID = aId;
		this.wearerId = wearerId;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.markType = type;
		this.address = address;
		this.deviation = deviation;
	}

	public LocationMark(long alertID, String wearerId, String name, double lat, double lon, int type, String address, boolean enabled) {
		this.alertID = alertID;
		this.wearerId = wearerId;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.markType = type;
		this.address = address;
		this.enabled = enabled;
	}

	public LocationMark(long alertID, String wearerId, String name, double lat, double lon, int type, String address, boolean enabled, notice notice) {
		this.alertID = alertID;
		this.wearerId = wearerId;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.markType = type;
		this.address = address;
		this.enabled = enabled;
		this.notice = notice;
	}

	/**
	 * WiFi form: the address argument is stored as name and id as locationMarkID, while lat and
	 * lon stay 0.0.
	 */
	public LocationMark(String wearID, String address, long id, List<WiFiData> wifiList) {
		this.wearerId = wearID;
		this.name = address;
		this.locationMarkID = id;
		this.wifis = wifiList;
	}

	/**
	 * Returns null when no list was set, so callers must check before iterating.
	 */
	public List<WiFiData> getWifis() {
		if(wifis == null) {
			return null;
		}
		return wifis;
	}
	
	public void setWifis(List<WiFiData> wifis) {
		this.wifis = wifis;
	}
}
