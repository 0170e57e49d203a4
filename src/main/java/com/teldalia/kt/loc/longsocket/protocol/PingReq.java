package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 心跳: an empty command, sent when nothing else went out for KEEP_ALIVE ms.
 */
public class PingReq extends Packet
{
	public static final String CMD = "";

	public PingReq()
	{
		super(9002, CMD);
	}

	@Override
	protected Packet dup()
	{
		return this;
	}
}
