/*
 * Message of type 21004 that carries one media user id. The first constructor draws a new message
 * id from MsgIdGenerator, and the second takes one from the caller.
 */
package com.jalvinex.camsharelive;

class MU_UAS_MediaUserDeregisterMsg extends AnyShareLiveMessage
{
	public MU_UAS_MediaUserDeregisterMsg(long mediaUserId)
	{
		super(21004, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
	}
	public MU_UAS_MediaUserDeregisterMsg(long msgId, long mediaUserId)
	{
		super(21004, msgId);
		this.mediaUserId = mediaUserId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	
	private long mediaUserId;
}
