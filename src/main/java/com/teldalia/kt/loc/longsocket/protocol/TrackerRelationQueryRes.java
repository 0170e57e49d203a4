/*
 * Decodes the reply to the tracker information request (packet 9066). On status "0" it parses the
 * information JSON. It then records the product ID, that ID's function-map entry, the software
 * version and the whole result in the LoveSdk singleton. On any other status it keeps the error
 * text. respond broadcasts the status and errorMsg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerRelationResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class TrackerRelationQueryRes extends Packet {
	public static final String CMD = "R_G_TRACKER_INFO";
	private TrackerRelationResponseData para;
	private String time;
	private String messageJson;
	private String errorMsg;

	public TrackerRelationQueryRes() {
		super(9066, CMD);
	}

	@Override
	protected void decodeArgs(String[] splitMsg, int offset, int size) {
		super.decodeArgs(splitMsg, offset, size);
		Gson gson = new Gson();

		try {
			status = splitMsg[offset++];
			// On success the fields are status, time and JSON; on failure they are status, one
			// skipped field and the error text.
			if (status.equals("0")) {
				// 成功
				time = splitMsg[offset++];
				messageJson = splitMsg[offset++];
				// Wraps the object as {"para": ...} so Gson fills this class's para field.
				messageJson = "{\"para\":" + messageJson + "}";
				TrackerRelationQueryRes mResult = gson.fromJson(messageJson, TrackerRelationQueryRes.class);
				if (mResult != null) {
					para = mResult.para;
					// The literal text "null" is treated like a missing product ID, so nothing is
					// cached for it.
					if (para != null &&para.productId != null && !para.productId.equals("")&&!para.productId.equals("null")) {
						// The function map is looked up by the lower-cased product ID, while
						// trackerModels keeps the original case.
						LoveSdk.getLoveSdk().pendingStates.put(para.imei,Utils.mFunMap.get(para.productId.toLowerCase()));
						LoveSdk.getLoveSdk().trackerModels.put(para.imei, para.productId);
					}
					if (para != null && para.sVer != null && !para.sVer.equals("") && !para.sVer.equals("null")) {
						LoveSdk.getLoveSdk().trackerVersions.put(para.imei, para.sVer);
					} 
					// 这里获取到了tracker的相关信息
					LoveSdk.getLoveSdk().trackerRelation = para;
				}

			} else {
				offset++;
				// 失败
				errorMsg = splitMsg[offset++];
			}
		} catch (Exception e) {
			// Parse and index errors are only logged, and status keeps whatever was read before
			// the failure.
			Log.e("SocketManager", e.toString());
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager session) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerrelationquery", SocketManager.context, status, errorMsg);
		return super.respond(session);
	}
}
