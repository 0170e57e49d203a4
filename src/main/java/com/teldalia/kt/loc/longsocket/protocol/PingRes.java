/*
 * Packet with id 9002 and an empty command. Having no command, args or payload, it encodes to just
 * the CWT title and a zero length.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;

public class PingRes extends Packet
{
	public static final String CMD = "";

	public PingRes()
	{
		super(9002, CMD);
	}

	@Override
	protected void decodeArgs(String data)
	{
	}

	@Override
	protected Packet dup()
	{
		return this;
	}

	@Override
	public Packet respond(SocketManager cmdWorker)
	{
		return super.respond(cmdWorker);
	}
}
