/*
 * Carries a media user's name, password and device id as Strings, plus a numeric user id. These
 * are fixed at construction, passed to the base class with code 21073 and read back through
 * getters.
 */
package com.jalvinex.camsharelive;

class MU_UAS_UpdateMediaUserToSystemMsg extends AnyShareLiveMessage
{
	public MU_UAS_UpdateMediaUserToSystemMsg(long mediaUserId, String mediaUserName, String mediaUserPassWord, String mediaUserDeviceId)
	{
		super(21073, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.mediaUserName = mediaUserName;
		this.mediaUserPassWord = mediaUserPassWord;
		// This device id is a String, unlike the long device ids in the device update messages.
		this.mediaUserDeviceId = mediaUserDeviceId;
	}
	/**
	 * Keeps the caller's msgId; the four data arguments follow it in the same order as in the
	 * shorter constructor.
	 */
	public MU_UAS_UpdateMediaUserToSystemMsg(long msgId, long mediaUserId, String mediaUserName, String mediaUserPassWord, String mediaUserDeviceId)
	{
		super(21073, msgId);
		this.mediaUserId = mediaUserId;
		this.mediaUserName = mediaUserName;
		this.mediaUserPassWord = mediaUserPassWord;
		this.mediaUserDeviceId = mediaUserDeviceId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public String GetMediaUserName()
	{
		return this.mediaUserName;
	}
	public String GetMediaUserPassWord()
	{
		return this.mediaUserPassWord;
	}
	public String GetMediaUserDeviceId()
	{
		return this.mediaUserDeviceId;
	}
	
	private long mediaUserId;
	private String mediaUserName;
	private String mediaUserPassWord;
	private String mediaUserDeviceId;
}
