/*
 * Handles the push that a watch's SIM card changed: it reads the imei and an optional text, then
 * shows a notification made of the wearer's name and that text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;

/**
 * 手表换卡推送：imei 和提示文字
 */
public class TrackerSimChangedPush extends Packet {

	public static final String CMD = "TRACKER_CHANGED_SIM";

	private String imei;
	private String msg;

	public TrackerSimChangedPush() {
		super(9101, CMD);
	}

	@Override
	protected void decodeArgs(String[] args, int idx, int endidx) {
		super.decodeArgs(args, idx, endidx);
		try {
			imei = args[idx++];
			// Missing text becomes empty, so the notification reads '<name> ' with a trailing
			// space.
			msg = args.length > idx ? args[idx++] : "";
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
		NotifiMessage.notifyCommonMsg(SocketManager.context, LoveSdk.getLoveSdk().getWearerNameByImei(imei) + " " + msg);
		return super.respond(sm);
	}
}
