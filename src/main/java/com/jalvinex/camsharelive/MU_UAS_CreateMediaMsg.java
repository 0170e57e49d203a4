/*
 * Carries a user id, a device id and a media id under the fixed number 21010.
 */
package com.jalvinex.camsharelive;

class MU_UAS_CreateMediaMsg extends AnyShareLiveMessage
{
	/**
	 * Takes the message id from MsgIdGenerator.MsgId(); the next constructor stores a caller-given
	 * id with the same three fields.
	 */
	public MU_UAS_CreateMediaMsg(long mediaUserId, long mediaDeviceId, long mediaId)
	{
		super(21010, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.mediaDeviceId = mediaDeviceId;
		this.mediaId = mediaId;
	}
	public MU_UAS_CreateMediaMsg(long msgId, long mediaUserId, long mediaDeviceId, long mediaId)
	{
		super(21010, msgId);
		this.mediaUserId = mediaUserId;
		this.mediaDeviceId = mediaDeviceId;
		this.mediaId = mediaId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public long GetMediaId()
	{
		return this.mediaId;
	}
	
	private long mediaUserId;
	private long mediaDeviceId;
	private long mediaId;
}
