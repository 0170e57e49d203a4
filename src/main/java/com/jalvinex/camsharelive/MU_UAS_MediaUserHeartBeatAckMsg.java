/*
 * Message of type 21026 that carries a media user id and an int result code. Its only constructor
 * takes the message id from the caller.
 */
package com.jalvinex.camsharelive;

class MU_UAS_MediaUserHeartBeatAckMsg extends AnyShareLiveMessage
{
	public MU_UAS_MediaUserHeartBeatAckMsg(long msgId, long mediaUserId, int resultCode)
	{
		super(21026, msgId);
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
