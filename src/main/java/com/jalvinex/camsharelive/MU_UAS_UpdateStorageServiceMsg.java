/*
 * Carries a storage-service update made of seven longs: user, device, service and media ids, two
 * time values and a server id. All of them pass with code 21103 to the base class and are read
 * back through getters.
 */
package com.jalvinex.camsharelive;

class MU_UAS_UpdateStorageServiceMsg extends AnyShareLiveMessage
{
	/**
	 * Because all seven arguments share one type, the compiler cannot catch swapped positions. The
	 * order is userId, deviceId, serviceId, mediaId, storageTime, serviceTime, cssServerId.
	 */
	public MU_UAS_UpdateStorageServiceMsg(long userId, long deviceId, long serviceId, long mediaId, long storageTime, long serviceTime, long cssServerId)
	{
		super(21103, MsgIdGenerator.MsgId());
		this.userId = userId;
		this.deviceId = deviceId;
		this.serviceId = serviceId;
		this.mediaId = mediaId;
		this.storageTime = storageTime;
		this.serviceTime = serviceTime;
		this.cssServerId = cssServerId;
	}
	/**
	 * Same order as the shorter constructor, with the caller's msgId placed first instead of one
	 * drawn from MsgIdGenerator.MsgId().
	 */
	public MU_UAS_UpdateStorageServiceMsg(long msgId, long userId, long deviceId, long serviceId, long mediaId, long storageTime, long serviceTime, long cssServerId)
	{
		super(21103, msgId);
		this.userId = userId;
		this.deviceId = deviceId;
		this.serviceId = serviceId;
		this.mediaId = mediaId;
		this.storageTime = storageTime;
		this.serviceTime = serviceTime;
		this.cssServerId = cssServerId;
	}
	public long GetUserId()
	{
		return this.userId;
	}
	public long GetDeviceId()
	{
		return this.deviceId;
	}
	public long GetServiceId()
	{
		return this.serviceId;
	}
	public long GetMediaId()
	{
		return this.mediaId;
	}
	public long GetStorageTime()
	{
		return this.storageTime;
	}
	public long GetServiceTime()
	{
		return this.serviceTime;
	}
	public long GetCSSServerId()
	{
		return this.cssServerId;
	}
	
	private long userId;
	private long deviceId;
	private long serviceId;
	private long mediaId;
	/**
	 * No unit is fixed here for storageTime or serviceTime; both are passed through unchanged.
	 */
	private long storageTime;
	private long serviceTime;
	private long cssServerId;
}
