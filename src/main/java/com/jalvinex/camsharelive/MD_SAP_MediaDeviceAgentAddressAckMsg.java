/*
 * Carries one socket address, returned by GetDASServerAddress, with the fixed number 24002 and the
 * caller's message id.
 */
package com.jalvinex.camsharelive;

import java.net.InetSocketAddress;

class MD_SAP_MediaDeviceAgentAddressAckMsg extends AnyShareLiveMessage
{
	public MD_SAP_MediaDeviceAgentAddressAckMsg(long msgId, InetSocketAddress dasServerAddress)
	{
		super(24002, msgId);
		this.dasServerAddress = dasServerAddress;
	}
	public InetSocketAddress GetDASServerAddress()
	{
		return this.dasServerAddress;
	}
	
	private InetSocketAddress dasServerAddress;
}
