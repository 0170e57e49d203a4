/*
 * Decodes the reply to a location-mode update (packet 9047) from a JSON body into status and
 * message, then broadcasts both.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

//更新定位模式 9047
public class TrackerLocUpdateRes extends Packet {
	public static final String CMD = "R_U_TRACKER_LOCATION";
	
	public JSONResponseData para;
	private String msg;

	public TrackerLocUpdateRes() {
		super(9047, CMD);
	}

	@Override
	protected void decodeArgs(String argsString) {
		// Parses the whole args string as an object whose para holds status and msg; if parsing
		// fails or para is absent, the exception is dropped and both fields keep their previous
		// values.
		Gson gson = new Gson();

		try {
			TrackerLocUpdateRes mResult = gson.fromJson(argsString, TrackerLocUpdateRes.class);

			status = mResult.para.status;
			msg = mResult.para.msg;
		} catch (Exception e) {
		}
	}

	@Override
	protected Packet dup() {
		return this;

	}

	@Override
	public Packet respond(SocketManager session) {

		// 发送广播
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerlocupdate", SocketManager.context, status, msg);

		return super.respond(session);
	}

}
