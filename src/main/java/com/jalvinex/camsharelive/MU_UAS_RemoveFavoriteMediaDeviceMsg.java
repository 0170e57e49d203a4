/*
 * Message of type 21037 that carries a media user id and a device id. The first constructor draws
 * a new message id from MsgIdGenerator, and the second takes one from the caller.
 */
package com.jalvinex.camsharelive;

class MU_UAS_RemoveFavoriteMediaDeviceMsg extends AnyShareLiveMessage
{
	/**
	 * Both arguments are long, with the user first and the device second; swapping them compiles
	 * silently.
	 */
	public MU_UAS_RemoveFavoriteMediaDeviceMsg(long mediaUserId, long mediaDeviceId)
	{
		super(21037, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.mediaDeviceId = mediaDeviceId;
	}
	public MU_UAS_RemoveFavoriteMediaDeviceMsg(long msgId, long mediaUserId, long mediaDeviceId)
	{
		super(21037, msgId);
		this.mediaUserId = mediaUserId;
		this.mediaDeviceId = mediaDeviceId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	
	private long mediaUserId;
	private long mediaDeviceId;
}
