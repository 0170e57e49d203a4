/*
 * One message-box entry under code 21531: sender id, name and type, a device id and media id, a
 * user id and type, and the text. MessageBoxMessageList builds these from its AddMessage arguments
 * in the same order. It finds them again by GetMsgSenderId together with GetMsgId, which comes
 * from the base class.
 */
package com.jalvinex.camsharelive;

class UAS_MU_MessageBoxMessageMsg extends AnyShareLiveMessage
{
	public UAS_MU_MessageBoxMessageMsg(long msgId, long msgSenderId, String msgSenderName, MediaUserType msgSenderType, long mediaDeviceId, long mediaId, long msgUserId, MediaUserType msgUserType, String msgString)
	{
		// The msg id is held only by the base class, and no field here repeats it.
		super(21531, msgId);
		this.msgSenderId = msgSenderId;
		this.msgSenderName = msgSenderName;
		this.msgSenderType = msgSenderType;
		this.mediaDeviceId = mediaDeviceId;
		this.mediaId = mediaId;
		this.msgUserId = msgUserId;
		this.msgUserType = msgUserType;
		this.msgString = msgString;
	}
	public long GetMsgSenderId()
	{
		return this.msgSenderId;
	}
	public String GetMsgSenderName()
	{
		return this.msgSenderName;
	}
	public MediaUserType GetMsgSenderType()
	{
		return this.msgSenderType;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public long GetMediaId()
	{
		return this.mediaId;
	}
	public long GetMsgUserId()
	{
		return this.msgUserId;
	}
	public MediaUserType GetMsgUserType()
	{
		return this.msgUserType;
	}
	public String GetMsgString()
	{
		return this.msgString;
	}
	
	private long msgSenderId;
	private String msgSenderName;
	private MediaUserType msgSenderType;
	private long mediaDeviceId;
	private long mediaId;
	private long msgUserId;
	private MediaUserType msgUserType;
	private String msgString;
}
