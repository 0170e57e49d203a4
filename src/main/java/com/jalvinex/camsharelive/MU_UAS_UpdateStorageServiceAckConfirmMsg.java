/*
 * Holds one user id and passes code 21105 to the base class. The one-argument constructor draws
 * its id from MsgIdGenerator.MsgId(); the other keeps the caller's msgId.
 */
package com.jalvinex.camsharelive;

class MU_UAS_UpdateStorageServiceAckConfirmMsg extends AnyShareLiveMessage
{
	public MU_UAS_UpdateStorageServiceAckConfirmMsg(long userId)
	{
		super(21105, MsgIdGenerator.MsgId());
		this.userId = userId;
	}
	public MU_UAS_UpdateStorageServiceAckConfirmMsg(long msgId, long userId)
	{
		super(21105, msgId);
		this.userId = userId;
	}
	public long GetUserId()
	{
		return this.userId;
	}
	
	private long userId;
}
