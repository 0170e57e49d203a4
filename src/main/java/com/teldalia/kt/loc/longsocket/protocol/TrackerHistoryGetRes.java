/*
 * Decodes the reply to a history request (packet 9042, R_Q_LOCATION) into a status and a message,
 * and broadcasts both only when the status is "0".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.TrackerLocDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

//获取手表历史数据 9042
public class TrackerHistoryGetRes extends Packet {
	public static final String CMD = "R_Q_LOCATION";
	public TrackerLocDataResponseData para;
	public String msg;

	public TrackerHistoryGetRes() {
		super(9042, CMD);
	}

	@Override
	protected void decodeArgs(String[] splitMsg, int offset, int size) {
		super.decodeArgs(splitMsg, offset, size);

		status = splitMsg[offset++];

		// Skips the field between status and message without reading it; without this step msg
		// would get the wrong field.
		offset++;

		msg = splitMsg[offset++];
	}

	@Override
	protected Packet dup() {
		return this;

	}

	@Override
	public Packet respond(SocketManager session) {

		// Any status other than "0" sends no broadcast and goes straight to the base respond.
		if ("0".equals(status)) {
			// 成功，发送广播
			SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearhistoryget", SocketManager.context, status, msg);
		}

		return super.respond(session);
	}

}
