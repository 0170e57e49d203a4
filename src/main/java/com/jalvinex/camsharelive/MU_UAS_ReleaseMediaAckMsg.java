/*
 * Message of type 21014 that carries a media user id and an int result code. The caller supplies
 * the message id.
 */
package com.jalvinex.camsharelive;

class MU_UAS_ReleaseMediaAckMsg extends AnyShareLiveMessage
{
	public MU_UAS_ReleaseMediaAckMsg(long msgId, long mediaUserId, int resultCode)
	{
		super(21014, msgId);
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
