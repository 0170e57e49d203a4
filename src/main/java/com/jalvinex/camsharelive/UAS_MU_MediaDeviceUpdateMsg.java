/*
 * Carries a device id and two capability values under code 21501, all stored as given. Unlike
 * UAS_MU_MediaDeviceStateMsg it has no register state, enable state or location.
 */
package com.jalvinex.camsharelive;

class UAS_MU_MediaDeviceUpdateMsg extends AnyShareLiveMessage
{
	public UAS_MU_MediaDeviceUpdateMsg(long msgId, long mediaDeviceId, long mediaCapability, long operateCapability)
	{
		super(21501, msgId);
		this.mediaDeviceId = mediaDeviceId;
		this.mediaCapability = mediaCapability;
		this.operateCapability = operateCapability;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public long GetMediaCapability()
	{
		return this.mediaCapability;
	}
	public long GetOperateCapability()
	{
		return this.operateCapability;
	}
	
	private long mediaDeviceId;
	private long mediaCapability;
	private long operateCapability;
}
