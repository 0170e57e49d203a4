/*
 * Carries one socket address, returned by GetUASServerAddress, with the fixed number 25002 and the
 * caller's message id.
 */
package com.jalvinex.camsharelive;

import java.net.InetSocketAddress;

class MU_SAP_MediaUserAgentAddressAckMsg extends AnyShareLiveMessage
{
	public MU_SAP_MediaUserAgentAddressAckMsg(long msgId, InetSocketAddress uasServerAddress)
	{
		super(25002, msgId);
		this.uasServerAddress = uasServerAddress;
	}
	public InetSocketAddress GetUASServerAddress()
	{
		return this.uasServerAddress;
	}
	
	private InetSocketAddress uasServerAddress;
}
