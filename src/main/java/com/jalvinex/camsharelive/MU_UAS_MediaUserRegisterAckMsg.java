/*
 * Message of type 21002 that answers with a media user id, result code, token, user name and a
 * device-id flag. Its only constructor takes the message id from the caller.
 */
package com.jalvinex.camsharelive;

class MU_UAS_MediaUserRegisterAckMsg extends AnyShareLiveMessage
{
	/**
	 * The id and the token are both long and sit in the second and fourth places. Keep the order
	 * id, result code, token, name, flag, because a swap of the longs still compiles.
	 */
	public MU_UAS_MediaUserRegisterAckMsg(long msgId, long mediaUserId, int resultCode, long mediaUserToken, String mediaUserName, boolean hasDeviceId)
	{
		super(21002, msgId);
		this.mediaUserId = mediaUserId;
		this.resultCode = resultCode;
		this.mediaUserToken = mediaUserToken;
		this.mediaUserName = mediaUserName;
		this.hasDeviceId = hasDeviceId;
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
	public String GetMediaUserName()
	{
		return this.mediaUserName;
	}
	public boolean GetHasDeviceId()
	{
		return this.hasDeviceId;
	}
	
	private long mediaUserId;
	private int resultCode;
	private long mediaUserToken;
	private String mediaUserName;
	private boolean hasDeviceId;
}
