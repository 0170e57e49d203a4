/*
 * Message of type 21058 that carries a media user id and a device id. It can be built with a new
 * message id or with a given one.
 */
package com.jalvinex.camsharelive;

class MU_UAS_RemoveMediaDeviceFromSystemMsg extends AnyShareLiveMessage
{
	/**
	 * Here the device id is named deviceId and read with GetDeviceId, not GetMediaDeviceId as in
	 * the other device messages.
	 */
	public MU_UAS_RemoveMediaDeviceFromSystemMsg(long mediaUserId, long deviceId)
	{
		super(21058, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.deviceId = deviceId;
	}
	public MU_UAS_RemoveMediaDeviceFromSystemMsg(long msgId, long mediaUserId, long deviceId)
	{
		super(21058, msgId);
		this.mediaUserId = mediaUserId;
		this.deviceId = deviceId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public long GetDeviceId()
	{
		return this.deviceId;
	}
	
	private long mediaUserId;
	private long deviceId;
}
