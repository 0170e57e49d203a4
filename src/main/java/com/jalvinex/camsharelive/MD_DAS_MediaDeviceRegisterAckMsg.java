/*
 * Carries a device id, an int result code and a long device token, passing the fixed number 18502
 * and the caller's message id up to AnyShareLiveMessage; all three are read-only after
 * construction.
 */
package com.jalvinex.camsharelive;

class MD_DAS_MediaDeviceRegisterAckMsg extends AnyShareLiveMessage
{
	public MD_DAS_MediaDeviceRegisterAckMsg(long msgId, long mediaDeviceId, int resultCode, long mediaDeviceToken)
	{
		super(18502, msgId);
		this.mediaDeviceId = mediaDeviceId;
		this.resultCode = resultCode;
		this.mediaDeviceToken = mediaDeviceToken;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public int GetResultCode()
	{
		return this.resultCode;
	}
	public long GetMediaDeviceToken()
	{
		return this.mediaDeviceToken;
	}
	
	private long mediaDeviceId;
	private int resultCode;
	private long mediaDeviceToken;
}
