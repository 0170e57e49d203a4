/*
 * Carries the mediaDeviceSN and mediaDevicePW strings and two long capability values under the
 * fixed number 18501.
 */
package com.jalvinex.camsharelive;

class MD_DAS_MediaDeviceRegisterMsg extends AnyShareLiveMessage
{
	/**
	 * Takes the message id from MsgIdGenerator.MsgId(), so a caller building a message need not
	 * supply one.
	 */
	public MD_DAS_MediaDeviceRegisterMsg(String mediaDeviceSN, String mediaDevicePW, long mediaCapability, long operateCapability)
	{
		super(18501, MsgIdGenerator.MsgId());
		this.mediaDeviceSN = mediaDeviceSN;
		this.mediaDevicePW = mediaDevicePW;
		this.mediaCapability = mediaCapability;
		this.operateCapability = operateCapability;
	}
	/**
	 * Stores the same four fields, but the caller chooses the message id instead of
	 * MsgIdGenerator.
	 */
	public MD_DAS_MediaDeviceRegisterMsg(long msgId, String mediaDeviceSN, String mediaDevicePW, long mediaCapability, long operateCapability)
	{
		super(18501, msgId);
		this.mediaDeviceSN = mediaDeviceSN;
		this.mediaDevicePW = mediaDevicePW;
		this.mediaCapability = mediaCapability;
		this.operateCapability = operateCapability;
	}
	public String GetMediaDeviceSN()
	{
		return this.mediaDeviceSN;
	}
	public String GetMediaDevicePW()
	{
		return this.mediaDevicePW;
	}
	public long GetMediaCapability()
	{
		return this.mediaCapability;
	}
	public long GetOperateCapability()
	{
		return this.operateCapability;
	}
	
	private String mediaDeviceSN;
	private String mediaDevicePW;
	private long mediaCapability;
	private long operateCapability;
}
