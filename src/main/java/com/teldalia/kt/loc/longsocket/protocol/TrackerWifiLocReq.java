/*
 * Uploads a set of wifi networks marked as one map position: encodeArgs packs imei, lat, lon and
 * the wifi list into one JSON object written after the command code.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.WiFiData;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * wifi转位置上传：把一组 wifi 标成地图上的一个位置
 */
public class TrackerWifiLocReq extends Packet {

	public static final String CMD = "U_WIFI_LOCATION";

	private String imei;
	private Double lat;
	private Double lon;
	private List<WiFiData> wifis;

	public TrackerWifiLocReq() {
		super(9048, CMD);
	}

	public TrackerWifiLocReq(String imei, Double lat, Double lon, List<WiFiData> wifis) {
		super(9048, CMD);
		this.imei = imei;
		this.lat = lat;
		this.lon = lon;
		this.wifis = wifis;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("imei", imei);
			obj.put("lat", lat);
			obj.put("lon", lon);
			// The list goes through Gson to a string and back into a JSONArray. A null list yields
			// "null", which JSONArray rejects, so the catch runs and the wifis key is left out.
			obj.put("wifis", new JSONArray(new Gson().toJson(wifis)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.format("&%s&%s", 9048, obj);
	}
}
