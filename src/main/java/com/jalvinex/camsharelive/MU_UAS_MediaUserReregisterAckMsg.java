/*
 * Message of type 21008 that answers with a media user id, an int result code and a token. Its
 * only constructor takes the message id from the caller.
 */
package com.jalvinex.camsharelive;

class MU_UAS_MediaUserReregisterAckMsg extends AnyShareLiveMessage
{
	/**
	 * The id and the token are both long and sit around the int result code, so their order must
	 * be kept by hand.
	 */
	public MU_UAS_MediaUserReregisterAckMsg(long msgId, long mediaUserId, int resultCode, long mediaUserToken)
	{
		super(21008, msgId);
		this.mediaUserId = mediaUserId;
		this.resultCode = resultCode;
		this.mediaUserToken = mediaUserToken;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public int GetResultCode()
	{
		return this.resultCode;
	}
	public long GetMediaUserToken()
	{
		return this.mediaUserToken;
	}
	
	private long mediaUserId;
	private int resultCode;
	private long mediaUserToken;
}
