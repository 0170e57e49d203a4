/*
 * Decodes the reply to a wearer time-set request into a status and an optional error message, then
 * broadcasts both from respond. As a result, decodeArgs must run before respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class WearerTimeSetRes extends Packet {
	public final static String	CMD	= "R_S_DATETIME";
	private JSONResponseData para;
	private String msg;

	public WearerTimeSetRes() {
		super(9015, CMD);
	}

	@Override
	protected void decodeArgs(String[] values, int start, int timezone) {
		super.decodeArgs(values, start, timezone);
		int index = start;
		status = values[index++]; // 消息状态
		// The field after the status is always skipped, so an error message is read from start+2.
		index++;
		if (!status.equals("0")) { // 如果设置错误，返回错误信息。 不需要国际化的
			msg = values[index++];
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager manager) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearertimeset", SocketManager.context, status, msg);
		return super.respond(manager);
	}

}
