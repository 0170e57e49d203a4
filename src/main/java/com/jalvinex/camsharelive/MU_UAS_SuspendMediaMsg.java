/*
 * Builds a suspend request that names a media user, a device and a media item as longs, passing
 * code 21016 to the base class. The fields are set only in the constructors and are read back
 * through getters.
 */
package com.jalvinex.camsharelive;

class MU_UAS_SuspendMediaMsg extends AnyShareLiveMessage
{
	/**
	 * Draws the message id from MsgIdGenerator.MsgId().
	 */
	public MU_UAS_SuspendMediaMsg(long mediaUserId, long mediaDeviceId, long mediaId)
	{
		super(21016, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.mediaDeviceId = mediaDeviceId;
		this.mediaId = mediaId;
	}
	/**
	 * Keeps the caller's msgId instead of drawing one from the generator, so the same id can be
	 * reused.
	 */
	public MU_UAS_SuspendMediaMsg(long msgId, long mediaUserId, long mediaDeviceId, long mediaId)
	{
		super(21016, msgId);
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
