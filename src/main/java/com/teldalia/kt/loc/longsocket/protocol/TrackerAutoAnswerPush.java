/*
 * Handles P_AA (9087), a push of auto-answer changes made on the watch. decodeArgs parses one JSON
 * array token. Each element's imei and auto_answer value go into the wearer settings of LoveSdk's
 * trackerData under the key "autoAnswer", updating an existing entry or adding a new WearerPara.
 * respond then broadcasts status with an empty message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手表端修改自动接听的推送
 */
public class TrackerAutoAnswerPush extends Packet {

	public static final String CMD = "P_AA";

	public TrackerAutoAnswerPush() {
		super(9087, CMD);
	}

	@Override
	protected void decodeArgs(String[] args, int offset, int dataSize) {
		super.decodeArgs(args, offset, dataSize);
		try {
			JSONArray array = new JSONArray(args[offset++]);
			// Status becomes "0" as soon as the array parses, before the loop. A failure inside
			// the loop therefore still reports "0", with the earlier elements already applied.
			status = "0";
			for (int j = 0; j < array.length(); j++) {
				JSONObject para = array.getJSONObject(j);
				// optString returns an empty string for a missing key, so a missing imei or value
				// does not throw.
				String imei = para.optString("imei");
				String value = para.optString("auto_answer");
				// Checking first keeps a single "autoAnswer" entry per imei instead of adding
				// duplicates.
				if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(imei, "autoAnswer")) {
					LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(imei, "autoAnswer", value, -1);
				} else {
					LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(imei, "autoAnswer", value, -1));
				}
			}
		} catch (Exception e) {
			// Only the command name is logged, so the exception detail is lost.
			Log.e(CMD, "exception");
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager caller) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.autoanswerpush", SocketManager.context, status, "");
		return super.respond(caller);
	}
}
