/*
 * Sets a watch's online-care mode: the constructor stores mode, interval, power-saving sleep
 * window, both switches and one timed-location period, and encodeArgs writes them as one JSON
 * object after the command code.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.QuietTime;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线关爱模式设置：定位模式、间隔、智能省电时段和定时定位时段
 */
public class TrackerWorkModeHVSetReq extends Packet {

	public static final String CMD = "S_WORK_MODE_HV";

	private String imei;
	private String mode;
	private String interval;
	private String sleepStartTime;
	private String sleepEndTime;
	private boolean sleepEnabled;
	private boolean intervalEnabled;
	private QuietTime intervalRange;

	public TrackerWorkModeHVSetReq() {
		super(9052, CMD);
	}

	public TrackerWorkModeHVSetReq(String imei, String mode, String interval, String sleepStartTime, String sleepEndTime,
			boolean sleepEnabled, boolean intervalEnabled, QuietTime intervalRange) {
		super(9052, CMD);
		this.imei = imei;
		this.mode = mode;
		this.interval = interval;
		this.sleepStartTime = sleepStartTime;
		this.sleepEndTime = sleepEndTime;
		this.sleepEnabled = sleepEnabled;
		this.intervalEnabled = intervalEnabled;
		this.intervalRange = intervalRange;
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
			obj.put("mode", mode);
			obj.put("interval", interval);
			obj.put("sleepStartTime", sleepStartTime);
			obj.put("sleepEndTime", sleepEndTime);
			obj.put("sleepEnabled", sleepEnabled);
			obj.put("intervalEnabled", intervalEnabled);
			// intervalRange always goes out as an array: one element when a period is set and
			// empty when it is null, so the key is present either way.
			JSONArray range = new JSONArray();
			if (intervalRange != null) {
				// QuietTime is turned into JSON through Gson and reparsed, so its keys are
				// whatever Gson writes for that class.
				range.put(new JSONObject(new Gson().toJson(intervalRange)));
			}
			obj.put("intervalRange", range);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.format("&%s&%s", 9052, obj);
	}
}
