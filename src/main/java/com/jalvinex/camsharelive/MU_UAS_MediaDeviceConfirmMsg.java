/*
 * Carries a user id and a device id under the fixed number 21046.
 */
package com.jalvinex.camsharelive;

class MU_UAS_MediaDeviceConfirmMsg extends AnyShareLiveMessage
{
	/**
	 * Uses MsgIdGenerator.MsgId() for the message id; the second constructor takes it from the
	 * caller, storing the same fields.
	 */
	public MU_UAS_MediaDeviceConfirmMsg(long mediaUserId, long mediaDeviceId)
	{
		super(21046, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.mediaDeviceId = mediaDeviceId;
	}
	public MU_UAS_MediaDeviceConfirmMsg(long msgId, long mediaUserId, long mediaDeviceId)
	{
		super(21046, msgId);
		this.mediaUserId = mediaUserId;
		this.mediaDeviceId = mediaDeviceId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	
	private long mediaUserId;
	private long mediaDeviceId;
}
