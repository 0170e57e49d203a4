/*
 * Carries a device id with the mediaDeviceSN and mediaDevicePW strings under the fixed number
 * 18507.
 */
package com.jalvinex.camsharelive;

class MD_DAS_MediaDeviceReregisterMsg extends AnyShareLiveMessage
{
	/**
	 * Gets its message id from MsgIdGenerator.MsgId(); the second constructor takes one from the
	 * caller instead, storing the same three fields.
	 */
	public MD_DAS_MediaDeviceReregisterMsg(long mediaDeviceId, String mediaDeviceSN, String mediaDevicePW)
	{
		super(18507, MsgIdGenerator.MsgId());
		this.mediaDeviceId = mediaDeviceId;
		this.mediaDeviceSN = mediaDeviceSN;
		this.mediaDevicePW = mediaDevicePW;
	}
	public MD_DAS_MediaDeviceReregisterMsg(long msgId, long mediaDeviceId, String mediaDeviceSN, String mediaDevicePW)
	{
		super(18507, msgId);
		this.mediaDeviceId = mediaDeviceId;
		this.mediaDeviceSN = mediaDeviceSN;
		this.mediaDevicePW = mediaDevicePW;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public String GetMediaDeviceSN()
	{
		return this.mediaDeviceSN;
	}
	public String GetMediaDevicePW()
	{
		return this.mediaDevicePW;
	}
	
	private long mediaDeviceId;
	private String mediaDeviceSN;
	private String mediaDevicePW;
}
