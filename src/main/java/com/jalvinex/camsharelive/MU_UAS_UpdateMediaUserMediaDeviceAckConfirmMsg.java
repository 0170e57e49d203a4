/*
 * Holds one media user id and passes code 21081 to the base class. The one-argument constructor
 * draws its id from MsgIdGenerator.MsgId(); the two-argument one keeps the caller's msgId.
 */
package com.jalvinex.camsharelive;

class MU_UAS_UpdateMediaUserMediaDeviceAckConfirmMsg extends AnyShareLiveMessage
{
	public MU_UAS_UpdateMediaUserMediaDeviceAckConfirmMsg(long mediaUserId)
	{
		super(21081, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
	}
	public MU_UAS_UpdateMediaUserMediaDeviceAckConfirmMsg(long msgId, long mediaUserId)
	{
		super(21081, msgId);
		this.mediaUserId = mediaUserId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	
	private long mediaUserId;
}
