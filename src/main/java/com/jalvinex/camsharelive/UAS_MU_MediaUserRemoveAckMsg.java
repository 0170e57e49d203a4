/*
 * Carries a user id and result code under code 21514, one above the 21513 of
 * UAS_MU_MediaUserRemoveMsg.
 */
package com.jalvinex.camsharelive;

class UAS_MU_MediaUserRemoveAckMsg extends AnyShareLiveMessage
{
	public UAS_MU_MediaUserRemoveAckMsg(long msgId, long mediaUserId, int resultCode)
	{
		super(21514, msgId);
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
