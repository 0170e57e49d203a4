/*
 * Holds a media user id and an int result code, passing code 21074 to the base class. Its only
 * constructor needs the caller's msgId.
 */
package com.jalvinex.camsharelive;

class MU_UAS_UpdateMediaUserToSystemAckMsg extends AnyShareLiveMessage
{
	public MU_UAS_UpdateMediaUserToSystemAckMsg(long msgId, long mediaUserId, int resultCode)
	{
		super(21074, msgId);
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
