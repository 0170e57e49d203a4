/*
 * Carries one user id under code 21513; the msg id goes to the base class.
 */
package com.jalvinex.camsharelive;

class UAS_MU_MediaUserRemoveMsg extends AnyShareLiveMessage
{
	public UAS_MU_MediaUserRemoveMsg(long msgId, long mediaUserId)
	{
		super(21513, msgId);
		this.mediaUserId = mediaUserId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	
	private long mediaUserId;
}
