/*
 * Builds request 9061 (D_FRI) to delete bluetooth friends from one device. It sends the imei and a
 * JSON array of the bluetooth ids to remove as separate &-tokens.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import java.util.List;

import org.json.JSONArray;

/**
 * 删除蓝牙好友
 */
public class TrackerBluFriendsDelReq extends Packet {

	public static final String CMD = "D_FRI";

	private String imei;
	private List<String> bluetoothIds;

	public TrackerBluFriendsDelReq() {
		super(9061, CMD);
	}

	public TrackerBluFriendsDelReq(String imei, List<String> bluetoothIds) {
		super(9061, CMD);
		this.imei = imei;
		this.bluetoothIds = bluetoothIds;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JSONArray array = new JSONArray();
		// A null id list is sent as "[]".
		if (bluetoothIds != null) {
			for (String id : bluetoothIds) {
				array.put(id);
			}
		}
		// For example, ids x and y give "&9061&<imei>&[\"x\",\"y\"]".
		return String.format("&%s&%s&%s", 9061, imei, array);
	}
}
