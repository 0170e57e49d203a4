/*
 * Handles the push that a watch has shut down: decodeArgs reads the imei and an optional time, and
 * respond broadcasts them while LoveAroundService.isActivityPager is true, otherwise shows a
 * notification naming the wearer.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 断电需求：手表关机推送，imei 和关机时间
 */
public class TrackerShutdownPush extends Packet {

	public static final String CMD = "P_TSTP";

	private String imei;
	private String time;

	public TrackerShutdownPush() {
		super(9100, CMD);
	}

	@Override
	protected void decodeArgs(String[] args, int idx, int endidx) {
		super.decodeArgs(args, idx, endidx);
		try {
			imei = args[idx++];
			// A push carrying only the imei gets an empty time instead of null.
			time = args.length > idx ? args[idx++] : "";
		} catch (Exception e) {
			Log.e("SocketManager", e.toString());
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager sm) {
		if (LoveAroundService.isActivityPager) {
			// Time and imei take the two slots that the other packets fill with status and
			// message.
			SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackershutdownpush", SocketManager.context, time, imei);
		} else {
			NotifiMessage.notifyTrackerShutdown(SocketManager.context, imei, LoveSdk.getLoveSdk().getWearerNameByImei(imei));
		}
		return super.respond(sm);
	}
}
