/*
 * Builds the quiet-time set request with number 9007. The imei and the list of quiet times are
 * serialized into a JSON object of the form {"imei":...,"mrs":[{no,enabled,range,week}]}, sent as
 * "&9007&" followed by that JSON. The week field is written only when
 * FunUtils.isTrackerSupportWeekRepeat reports support for this imei.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.utils.FunUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerForbidTimeSetReq extends Packet {

	public final static String CMD = "S_FORBID_RANGE";
	private String imei;
	private List<QuietTime> mQuietTimes;
	
	public TrackerForbidTimeSetReq(){
		super(9007, CMD);
	}
	public TrackerForbidTimeSetReq(String imei,List<QuietTime> list){
		super(9007, CMD);
		this.imei = imei;
		this.mQuietTimes = list;
	}

	@Override
	protected Packet dup() {
		return this;
	}
	
	/**
	 * The list must be non-null; a null list, as left by the no-argument constructor, throws a
	 * NullPointerException, which the JSONException handler does not catch.
	 */
	private String getSetQuiteMessageForLongsocket(String imei,List<QuietTime> list) {
		JSONObject obj=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		JSONObject objItem=null;
		try {
			obj.put("imei",imei);
			for (QuietTime quietTime : list) {
				objItem=new JSONObject();
				// the device numbers its ranges from 1
				objItem.put("no", quietTime.no+1);
				objItem.put("enabled", quietTime.enabled);
				objItem.put("range", quietTime.range);
				// The same imei is checked for every entry, so either all entries carry week or
				// none do.
				if(FunUtils.isTrackerSupportWeekRepeat(imei)){
					objItem.put("week", quietTime.week);
				}
				jsonArray.put(objItem);
			}
			obj.put("mrs", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	@Override
	protected String encodeArgs() {
		return String.format("&%s&%s", 9007,getSetQuiteMessageForLongsocket(imei, mQuietTimes));
	}

}
