/*
 * Carries a full description of one media device for a media user: its type, label, description
 * and enable state, a long service value, two int ports and two guest rights values. Everything is
 * set once in a constructor and exposed only through getters, so describing a changed device takes
 * a new message. Both constructors pass code 21079 to the base class.
 */
package com.jalvinex.camsharelive;

class MU_UAS_UpdateMediaUserMediaDeviceMsg extends AnyShareLiveMessage
{
	/**
	 * Draws the message id from MsgIdGenerator.MsgId() and stores the eleven data arguments in the
	 * order they are declared.
	 */
	public MU_UAS_UpdateMediaUserMediaDeviceMsg(long mediaUserId, long deviceId, MediaDeviceType deviceType, String deviceLabel, String deviceDescription, MediaDeviceEnableState deviceEnableState, long deviceServiceOder, int deviceUserPort, int deviceGuestPort, long guestMediaRight, long guestOperateRight)
	{
		super(21079, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.deviceId = deviceId;
		this.deviceType = deviceType;
		this.deviceLabel = deviceLabel;
		this.deviceDescription = deviceDescription;
		this.deviceEnableState = deviceEnableState;
		this.deviceServiceOder = deviceServiceOder;
		// Ports are stored as int with no range check, so any int value, negative ones included,
		// passes through unchanged.
		this.deviceUserPort = deviceUserPort;
		this.deviceGuestPort = deviceGuestPort;
		this.guestMediaRight = guestMediaRight;
		this.guestOperateRight = guestOperateRight;
	}
	/**
	 * Takes the message id as its first argument, which shifts every data argument one place to
	 * the right compared with the shorter constructor.
	 */
	public MU_UAS_UpdateMediaUserMediaDeviceMsg(long msgId, long mediaUserId, long deviceId, MediaDeviceType deviceType, String deviceLabel, String deviceDescription, MediaDeviceEnableState deviceEnableState, long deviceServiceOder, int deviceUserPort, int deviceGuestPort, long guestMediaRight, long guestOperateRight)
	{
		super(21079, msgId);
		this.mediaUserId = mediaUserId;
		this.deviceId = deviceId;
		this.deviceType = deviceType;
		this.deviceLabel = deviceLabel;
		this.deviceDescription = deviceDescription;
		this.deviceEnableState = deviceEnableState;
		this.deviceServiceOder = deviceServiceOder;
		this.deviceUserPort = deviceUserPort;
		this.deviceGuestPort = deviceGuestPort;
		this.guestMediaRight = guestMediaRight;
		this.guestOperateRight = guestOperateRight;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public long GetDeviceId()
	{
		return this.deviceId;
	}
	public MediaDeviceType GetDeviceType()
	{
		return this.deviceType;
	}
	public String GetDeviceLabel()
	{
		return this.deviceLabel;
	}
	public String GetDeviceDescription()
	{
		return this.deviceDescription;
	}
	public MediaDeviceEnableState GetDeviceEnableState()
	{
		return this.deviceEnableState;
	}
	public long GetDeviceServiceOder()
	{
		return this.deviceServiceOder;
	}
	public int GetDeviceUserPort()
	{
		return this.deviceUserPort;
	}
	public int GetDeviceGuestPort()
	{
		return this.deviceGuestPort;
	}
	/**
	 * Guest rights are plain longs, kept apart from the user rights carried by the media-user
	 * update message.
	 */
	public long GetGuestMediaRight()
	{
		return this.guestMediaRight;
	}
	public long GetGuestOperateRight()
	{
		return this.guestOperateRight;
	}
	
	private long mediaUserId;
	private long deviceId;
	private MediaDeviceType deviceType;
	private String deviceLabel;
	private String deviceDescription;
	private MediaDeviceEnableState deviceEnableState;
	private long deviceServiceOder;
	private int deviceUserPort;
	private int deviceGuestPort;
	private long guestMediaRight;
	private long guestOperateRight;
}
