/*
 * Decodes the server's reply to an operation request and rebroadcasts its status and message to
 * the app under the operationsend action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.OperationResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

public class OperationSendRes extends Packet {
	public static final String CMD = "R_S_OP";
	private String msg;
	private OperationResponseData para;
	private String imei;

	public OperationSendRes() {
		super(9013, CMD);
	}

	// 从服务器收到的回复包
	@Override
	protected void decodeArgs(String[] data, int index, int size) {
		super.decodeArgs(data, index, size);
		try {
			// A status of "0" is followed by the imei and leaves msg empty, while any other status
			// is followed by a message text. A reply that is too short is logged, and the fields
			// set before the failure are kept.
			this.status = data[index++];
			if (this.status.equals("0")) {
				this.imei = data[index++];
				this.msg = "";
			} else {
				this.msg = data[index++];
			}
		} catch (Exception e1) {
			Log.e("SocketManager", e1.toString());
		}

	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager cmdWorker) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.operationsend", SocketManager.context, status, msg);
		return super.respond(cmdWorker);
	}

}
