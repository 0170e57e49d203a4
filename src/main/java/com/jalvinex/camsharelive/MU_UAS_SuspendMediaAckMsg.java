/*
 * Carries the reply to a suspend request: a media user id and an int result code, with the message
 * id supplied by the caller and passed to the base class with code 21017.
 */
package com.jalvinex.camsharelive;

class MU_UAS_SuspendMediaAckMsg extends AnyShareLiveMessage
{
	public MU_UAS_SuspendMediaAckMsg(long msgId, long mediaUserId, int resultCode)
	{
		super(21017, msgId);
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
