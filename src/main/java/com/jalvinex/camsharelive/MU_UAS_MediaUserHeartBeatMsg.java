/*
 * Message of type 21025 that carries a media user id and a media user token, both longs. It can be
 * built with a new message id or with a given one.
 */
package com.jalvinex.camsharelive;

class MU_UAS_MediaUserHeartBeatMsg extends AnyShareLiveMessage
{
	/**
	 * The order is id then token. Both are long, so swapping them still compiles and gives a wrong
	 * message with no error.
	 */
	public MU_UAS_MediaUserHeartBeatMsg(long mediaUserId, long mediaUserToken)
	{
		super(21025, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.mediaUserToken = mediaUserToken;
	}
	public MU_UAS_MediaUserHeartBeatMsg(long msgId, long mediaUserId, long mediaUserToken)
	{
		super(21025, msgId);
		this.mediaUserId = mediaUserId;
		this.mediaUserToken = mediaUserToken;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public long GetMediaUserToken()
	{
		return this.mediaUserToken;
	}
	
	private long mediaUserId;
	private long mediaUserToken;
}
