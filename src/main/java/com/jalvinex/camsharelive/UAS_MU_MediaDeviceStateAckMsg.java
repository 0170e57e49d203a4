/*
 * Carries a user id and result code under code 21505, one above UAS_MU_MediaDeviceStateMsg's
 * 21504; both fields are fixed once the message is built.
 */
package com.jalvinex.camsharelive;

class UAS_MU_MediaDeviceStateAckMsg extends AnyShareLiveMessage
{
	public UAS_MU_MediaDeviceStateAckMsg(long msgId, long mediaUserId, int resultCode)
	{
		super(21505, msgId);
		this.mediaUserId = mediaUserId;
		this.resultCode = resultCode;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public int GetResultCode()
	{
		return this.resultCode;
	}
	
	private long mediaUserId;
	private int resultCode;
}
