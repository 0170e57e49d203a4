/*
 * Carries a device id and an int result code, passing the fixed number 18017 and the caller's
 * message id up to AnyShareLiveMessage.
 */
package com.jalvinex.camsharelive;

class DAS_MD_MediaDeviceDeregisterAckMsg extends AnyShareLiveMessage
{
	public DAS_MD_MediaDeviceDeregisterAckMsg(long msgId, long mediaDeviceId, int resultCode)
	{
		super(18017, msgId);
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
