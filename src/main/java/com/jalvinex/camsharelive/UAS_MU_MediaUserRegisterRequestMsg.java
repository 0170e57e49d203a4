/*
 * Carries one user id under code 21516; the msg id goes to the base class.
 */
package com.jalvinex.camsharelive;

class UAS_MU_MediaUserRegisterRequestMsg extends AnyShareLiveMessage
{
	public UAS_MU_MediaUserRegisterRequestMsg(long msgId, long mediaUserId)
	{
		super(21516, msgId);
		this.mediaUserId = mediaUserId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	
	private long mediaUserId;
}
