/*
 * Builds the quiet-time set request 9009 (S_MUTE_RANGE). encodeArgs calls
 * getSetQuiteMessageForLongsocket, which wraps the imei and a "mrs" array of periods in one JSON
 * object and appends it after the packet number.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.utils.FunUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 静音时段设置
public class QuietTimeSetReq extends Packet {

	public final static String CMD = "S_MUTE_RANGE";

	private String imei;
	private List<QuietTime> mQuietTimes;

	public QuietTimeSetReq(){
		super(9009, CMD);
	}

	public QuietTimeSetReq(String imei, List<QuietTime> list){
		super(9009, CMD);
		this.imei = imei;
		this.mQuietTimes = list;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	/**
	 * Produces {"imei":...,"mrs":[...]}. A null list gives an empty "mrs" array.
	 */
	private String getSetQuiteMessageForLongsocket(String imei, List<QuietTime> list) {
		JSONObject obj = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		JSONObject objItem = null;
		try {
			obj.put("imei", imei);
			if (list != null) {
				for (QuietTime quietTime : list) {
					objItem = new JSONObject();
					// The number sent is the local index plus one, so local period 0 goes out as
					// "no":1.
					objItem.put("no", quietTime.no + 1);
					objItem.put("enabled", quietTime.enabled);
					objItem.put("range", quietTime.range);
					// "week" is added only when FunUtils reports that this device supports weekly
					// repeat. Other devices get entries without it.
					if (FunUtils.isTrackerSupportWeekRepeat(imei)) {
						objItem.put("week", quietTime.week);
					}
					jsonArray.put(objItem);
				}
			}
			obj.put("mrs", jsonArray);
		} catch (JSONException e) {
			// If a put throws, the object built so far is returned, and it may lack "mrs".
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected String encodeArgs() {
		// For example "&9009&{\"imei\":\"...\",\"mrs\":[...]}".
		return String.format("&%s&%s", 9009, getSetQuiteMessageForLongsocket(imei, mQuietTimes));
	}
}
