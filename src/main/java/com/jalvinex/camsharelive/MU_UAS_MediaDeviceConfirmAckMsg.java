/*
 * Carries a user id, an int result code and a device owner id, with the fixed number 21047 and the
 * caller's message id passed to the superclass.
 */
package com.jalvinex.camsharelive;

class MU_UAS_MediaDeviceConfirmAckMsg extends AnyShareLiveMessage
{
	public MU_UAS_MediaDeviceConfirmAckMsg(long msgId, long mediaUserId, int resultCode, long deviceOwnerId)
	{
		super(21047, msgId);
		this.mediaUserId = mediaUserId;
		this.resultCode = resultCode;
		this.deviceOwnerId = deviceOwnerId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public int GetResultCode()
	{
		return this.resultCode;
	}
	public long GetDeviceOwnerId()
	{
		return this.deviceOwnerId;
	}
	
	private long mediaUserId;
	private int resultCode;
	private long deviceOwnerId;
}
