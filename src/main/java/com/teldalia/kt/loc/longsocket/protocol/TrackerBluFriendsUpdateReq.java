/*
 * Builds the 9060 request that edits a saved friend watch; encodeArgs joins the command number,
 * this watch's imei and a JSON object of the friend fields with '&'.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新蓝牙好友：好友记录 id、手表 imei、好友手表 imei、头像、名字、号码
 */
public class TrackerBluFriendsUpdateReq extends Packet {

	public static final String CMD = "U_FRI";

	private String friendId;
	private String imei;
	private String friendImei;
	private int picId;
	private String name;
	private String friendMobile;

	public TrackerBluFriendsUpdateReq() {
		super(9060, CMD);
	}

	public TrackerBluFriendsUpdateReq(String friendId, String imei, String friendImei, int picId, String name, String friendMobile) {
		super(9060, CMD);
		this.friendId = friendId;
		this.imei = imei;
		this.friendImei = friendImei;
		this.picId = picId;
		this.name = name;
		this.friendMobile = friendMobile;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JSONObject friend = new JSONObject();
		try {
			friend.put("id", friendId);
			// The friend's own imei goes inside the JSON under the key imei, while the watch's
			// imei stays outside as a separate field; org.json leaves out any key whose value is
			// null.
			friend.put("imei", friendImei);
			friend.put("picId", picId);
			friend.put("name", name);
			friend.put("friendMobile", friendMobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.format("&%s&%s&%s", 9060, imei, friend);
	}
}
