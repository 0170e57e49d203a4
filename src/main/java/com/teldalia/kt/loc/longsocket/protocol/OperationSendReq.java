/*
 * Builds the outgoing operation request for one device. encodeArgs yields
 * "&9013&imei&operation&value", which Packet.encode writes after the command name S_OP.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class OperationSendReq extends Packet {
	public static final String CMD = "S_OP";
	private String operation;
	private String value;
	private String imei;

	public OperationSendReq() {
		super(9013, CMD);

	}

	// 发送给服务器的操作包
	public OperationSendReq(String imei, String operation, String value) {
		super(9013, CMD);
		this.operation = operation;
		this.value = value;
		this.imei = imei;

	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		return String.format("&%s&%s&%s&%s", 9013, this.imei, this.operation, this.value);
	}
}
