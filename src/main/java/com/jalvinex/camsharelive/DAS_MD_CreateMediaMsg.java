/*
 * Carries a device id, a media id and a socket address, tagged 18001 with a caller-given message
 * id.
 */
package com.jalvinex.camsharelive;

import java.net.InetSocketAddress;

class DAS_MD_CreateMediaMsg extends AnyShareLiveMessage
{
	public DAS_MD_CreateMediaMsg(long msgId, long mediaDeviceId, long mediaId, InetSocketAddress mpsServerAddress)
	{
		super(18001, msgId);
		this.mediaDeviceId = mediaDeviceId;
		this.mediaId = mediaId;
		// Keeps the caller's own address object, with no null check.
		this.mpsServerAddress = mpsServerAddress;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public long GetMediaId()
	{
		return this.mediaId;
	}
	public InetSocketAddress GetMPSServerAddress()
	{
		return this.mpsServerAddress;
	}
	
	private long mediaDeviceId;
	private long mediaId;
	private InetSocketAddress mpsServerAddress;
}
