/*
 * Carries one user id under code 21519; the msg id goes to the base class.
 */
package com.jalvinex.camsharelive;

class UAS_MU_MediaUserDeregisterMsg extends AnyShareLiveMessage
{
	public UAS_MU_MediaUserDeregisterMsg(long msgId, long mediaUserId)
	{
		super(21519, msgId);
		this.mediaUserId = mediaUserId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	
	private long mediaUserId;
}
