/*
 * Reads the positional reply to a feedback request and rebroadcasts its status and message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketConstant;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 意见反馈的服务器响应包: status, the request id, then a message on failure.
 */
public class FeedbackRes extends Packet {

	public static final String CMD = "R_C_FEEDBACK";
	private String msg;

	public FeedbackRes() {
		super(SocketConstant.SOCKET_CREATE_FEEDBACK_ID, CMD);
	}

	@Override
	protected void decodeArgs(String elems[], int begin, int end) {
		super.decodeArgs(elems, begin, end);
		status = elems[begin++];
		// Skips the echoed request id. There is no catch here, so an array shorter than status
		// plus id throws out of decodeArgs. On status "0", msg is not assigned.
		begin++;
		if (!status.equals("0")) {
			msg = elems[begin++];
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager m) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.feedback", SocketManager.context, status, msg);
		return super.respond(m);
	}
}
