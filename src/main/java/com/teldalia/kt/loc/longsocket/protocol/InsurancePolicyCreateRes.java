/*
 * Decodes the server's reply to creating an insurance policy and broadcasts its outcome. Only the
 * status and, on failure, the error message are read from the elements. respond passes both on
 * unchanged.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 创建保险单的服务器响应包
 */
public class InsurancePolicyCreateRes extends Packet {

	public static final String CMD = "R_C_INSURANCE_POLICY";
	private String msg;//信息
	@SuppressWarnings("unused")
	private JSONResponseData para;//保险单数据本体
	/**
	 * Create a packet of cmd = R_C_INSURANCE_POLICY
	 */
	public InsurancePolicyCreateRes() {
		super(9033, CMD);
	}
	@Override
	protected void decodeArgs(String elems[], int begin, int end) {
		super.decodeArgs(elems, begin, end);
		status = elems[begin++];
		// One element after the status is skipped; the error text, if any, comes after it.
		begin++;
		if (!status.equals("0")){
			msg = elems[begin++];
        }
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager m) {
		// On success msg is never assigned, so the broadcast carries status "0" with a null
		// message.
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.insurancepolicycreate", SocketManager.context, status, msg);
		return super.respond(m);
	}
}
