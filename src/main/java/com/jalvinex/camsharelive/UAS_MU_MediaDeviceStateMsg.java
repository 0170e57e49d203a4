/*
 * Carries one device's register state, two capability values, enable state and location under code
 * 21504, all fixed at construction. Register state, enable state and location match the types of
 * SchMediaDeviceContext's setters of the same names. The two capability values match no setter
 * there, since that class fixes its capabilities in the constructor.
 */
package com.jalvinex.camsharelive;

class UAS_MU_MediaDeviceStateMsg extends AnyShareLiveMessage
{
	public UAS_MU_MediaDeviceStateMsg(long msgId, long mediaDeviceId, MediaDeviceRegisterState mediaDeviceRegisterState, long mediaCapability, long operateCapability, MediaDeviceEnableState mediaDeviceEnableState, String mediaDeviceLocation)
	{
		super(21504, msgId);
		this.mediaDeviceId = mediaDeviceId;
		this.mediaDeviceRegisterState = mediaDeviceRegisterState;
		this.mediaCapability = mediaCapability;
		this.operateCapability = operateCapability;
		this.mediaDeviceEnableState = mediaDeviceEnableState;
		// The location String is stored as given, with no null check.
		this.mediaDeviceLocation = mediaDeviceLocation;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public MediaDeviceRegisterState GetMediaDeviceRegisterState()
	{
		return this.mediaDeviceRegisterState;
	}
	public long GetMediaCapability()
	{
		return this.mediaCapability;
	}
	public long GetOperateCapability()
	{
		return this.operateCapability;
	}
	public MediaDeviceEnableState GetMediaDeviceEnableState()
	{
		return this.mediaDeviceEnableState;
	}
	public String GetMediaDeviceLocation()
	{
		return this.mediaDeviceLocation;
	}
	
	private long mediaDeviceId;
	private MediaDeviceRegisterState mediaDeviceRegisterState;
	private long mediaCapability;
	private long operateCapability;
	private MediaDeviceEnableState mediaDeviceEnableState;
	private String mediaDeviceLocation;
}
