/*
 * Carries a device id and an int result code, passing the fixed number 18008 and the caller's
 * message id up to AnyShareLiveMessage.
 */
package com.jalvinex.camsharelive;

class DAS_MD_OperateMediaDeviceAckMsg extends AnyShareLiveMessage
{
	public DAS_MD_OperateMediaDeviceAckMsg(long msgId, long mediaDeviceId, int resultCode)
	{
		super(18008, msgId);
		this.mediaDeviceId = mediaDeviceId;
		this.resultCode = resultCode;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public int GetResultCode()
	{
		return this.resultCode;
	}
	
	private long mediaDeviceId;
	private int resultCode;
}
