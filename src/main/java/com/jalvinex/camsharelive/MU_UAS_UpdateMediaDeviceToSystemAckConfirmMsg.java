/*
 * Holds one media user id and passes code 21078 to the base class. The one-argument constructor
 * draws its id from MsgIdGenerator.MsgId(); the two-argument one keeps the caller's msgId.
 */
package com.jalvinex.camsharelive;

class MU_UAS_UpdateMediaDeviceToSystemAckConfirmMsg extends AnyShareLiveMessage
{
	public MU_UAS_UpdateMediaDeviceToSystemAckConfirmMsg(long mediaUserId)
	{
		super(21078, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
	}
	public MU_UAS_UpdateMediaDeviceToSystemAckConfirmMsg(long msgId, long mediaUserId)
	{
		super(21078, msgId);
		this.mediaUserId = mediaUserId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	
	private long mediaUserId;
}
