/*
 * Message of type 21019 that carries a media user id, device id and media id. It has the same
 * shape as the type 21013 message but a different type code.
 */
package com.jalvinex.camsharelive;

class MU_UAS_ResumeMediaMsg extends AnyShareLiveMessage
{
	/**
	 * Three longs in the order user, device, media. A swap compiles silently, so keep this order.
	 */
	public MU_UAS_ResumeMediaMsg(long mediaUserId, long mediaDeviceId, long mediaId)
	{
		super(21019, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.mediaDeviceId = mediaDeviceId;
		this.mediaId = mediaId;
	}
	public MU_UAS_ResumeMediaMsg(long msgId, long mediaUserId, long mediaDeviceId, long mediaId)
	{
		super(21019, msgId);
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
