/*
 * Carries a device update for a media user: a device id, a device password string and two long
 * capability values. These are fixed in the constructors, which pass code 21076 to the base class,
 * and are read back through getters.
 */
package com.jalvinex.camsharelive;

class MU_UAS_UpdateMediaDeviceToSystemMsg extends AnyShareLiveMessage
{
	public MU_UAS_UpdateMediaDeviceToSystemMsg(long mediaUserId, long deviceId, String devicePassword, long mediaCapability, long operateCapability)
	{
		super(21076, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.deviceId = deviceId;
		// The password is kept as the caller's String reference, with no check or change made
		// here.
		this.devicePassword = devicePassword;
		this.mediaCapability = mediaCapability;
		this.operateCapability = operateCapability;
	}
	/**
	 * Keeps the caller's msgId instead of calling MsgIdGenerator.MsgId() as the shorter
	 * constructor does.
	 */
	public MU_UAS_UpdateMediaDeviceToSystemMsg(long msgId, long mediaUserId, long deviceId, String devicePassword, long mediaCapability, long operateCapability)
	{
		super(21076, msgId);
		this.mediaUserId = mediaUserId;
		this.deviceId = deviceId;
		this.devicePassword = devicePassword;
		this.mediaCapability = mediaCapability;
		this.operateCapability = operateCapability;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public long GetDeviceId()
	{
		return this.deviceId;
	}
	public String GetDevicePassword()
	{
		return this.devicePassword;
	}
	/**
	 * Returns mediaCapability; the getter and field names differ, so search by the getter name
	 * when tracing uses.
	 */
	public long GetDeviceMedeiaCapability()
	{
		return this.mediaCapability;
	}
	public long GetDeviceOperateCapability()
	{
		return this.operateCapability;
	}
	
	private long mediaUserId;
	private long deviceId;
	private String devicePassword;
	private long mediaCapability;
	private long operateCapability;
}
