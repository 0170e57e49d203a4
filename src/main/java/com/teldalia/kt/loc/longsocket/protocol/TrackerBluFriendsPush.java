/*
 * Decodes a server push whose single argument is a JSON payload holding a friend list, a reason
 * code and a message, and hands the friend list to LoveSdk.updateBluFriends. decodeArgs must run
 * before respond, because respond reads the imei, reason and message fields that decoding fills
 * in. respond either broadcasts those values or posts a notification, depending on
 * LoveAroundService.isActivityPager.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerBluFriendsPushDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class TrackerBluFriendsPush extends Packet {

	public static final String CMD = "P_FRI";
	/**
	 * Stays empty unless some friend entry's imei equals the current wearer's imei; it is what
	 * updateBluFriends and respond receive.
	 */
	private String imei = "";
	private String message;
	private String jsonData;
	private int reason;

	private TrackerBluFriendsPushDataResponseData data;

	public TrackerBluFriendsPush() {
		super(CMD);
	}

	@Override
	protected void decodeArgs(String[] args, int offset, int dataSize) {
		super.decodeArgs(args, offset, dataSize);

		int i = offset;

		jsonData = args[i++];

		// wrap the payload so Gson maps it onto the data field
		jsonData = "{\"data\":" + jsonData + "}";
		Gson gson = new Gson();
		try {
			// Gson fills a throwaway instance of this class only to read its data field; any parse
			// or null failure below is caught and logged, leaving the fields at their defaults.
			TrackerBluFriendsPush objInfo = gson.fromJson(jsonData, TrackerBluFriendsPush.class);
			data = objInfo.data;
			if (data != null) {
				if (data.friends != null) {
					if (data.friends.size() > 0) {
						for (int j = 0; j < data.friends.size(); j++) {
							if (LoveSdk.getLoveSdk().wearer != null) {
								// When several entries match the wearer, the last match wins; with
								// no wearer set, nothing matches.
								if (data.friends.get(j).imei.equals(LoveSdk.getLoveSdk().wearer.imei)) {
									imei = data.friends.get(j).imei;
								}
							}
						}
					}
				}
				// Runs even when friends is null or nothing matched, in which case imei is the
				// empty string.
				LoveSdk.getLoveSdk().updateBluFriends(imei,data.friends);
				reason = data.reason;
				if (reason == 0) {
					// For a nonzero reason, message stays null.
					message = data.message;
				}
			}
		} catch (Exception e) {
			Log.e("SocketManager", e.toString());
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager caller) {
		if (LoveAroundService.isActivityPager) {
			SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerblufriendspush", SocketManager.context, String.valueOf(reason),
					message, imei);
		} else {
			NotifiMessage.notifyNewBleFriend(SocketManager.context,imei,message);
		}
		return super.respond(caller);
	}

}
