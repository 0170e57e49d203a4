/*
 * Carries a device id and an int result code, passing the fixed number 18005 and the caller's
 * message id up to AnyShareLiveMessage.
 */
package com.jalvinex.camsharelive;

class DAS_MD_ReleaseMediaAckMsg extends AnyShareLiveMessage
{
	public DAS_MD_ReleaseMediaAckMsg(long msgId, long mediaDeviceId, int resultCode)
	{
		super(18005, msgId);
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
