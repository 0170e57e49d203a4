/*
 * Carries an update for one media user on a device: user and device ids, a user type, a label and
 * two long rights values. All of these are fixed at construction and read back through getters.
 * Both constructors pass code 21082 to the base class and differ only in where the message id
 * comes from.
 */
package com.jalvinex.camsharelive;

class MU_UAS_UpdateMediaDeviceMediaUserMsg extends AnyShareLiveMessage
{
	/**
	 * Takes its message id from MsgIdGenerator.MsgId() and stores the seven data arguments in the
	 * order they are declared.
	 */
	public MU_UAS_UpdateMediaDeviceMediaUserMsg(long mediaUserId, long deviceId, long userId, MediaUserType userType, String userLabel, long userMediaRight, long userOperateRight)
	{
		super(21082, MsgIdGenerator.MsgId());
		this.mediaUserId = mediaUserId;
		this.deviceId = deviceId;
		this.userId = userId;
		this.userType = userType;
		// The label is stored as given, so a null argument stays null.
		this.userLabel = userLabel;
		this.userMediaRight = userMediaRight;
		this.userOperateRight = userOperateRight;
	}
	/**
	 * Keeps the caller's msgId; the data arguments follow it in the same order as in the shorter
	 * constructor.
	 */
	public MU_UAS_UpdateMediaDeviceMediaUserMsg(long msgId, long mediaUserId, long deviceId, long userId, MediaUserType userType, String userLabel, long userMediaRight, long userOperateRight)
	{
		super(21082, msgId);
		this.mediaUserId = mediaUserId;
		this.deviceId = deviceId;
		this.userId = userId;
		this.userType = userType;
		this.userLabel = userLabel;
		this.userMediaRight = userMediaRight;
		this.userOperateRight = userOperateRight;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public long GetDeviceId()
	{
		return this.deviceId;
	}
	public long GetUserId()
	{
		return this.userId;
	}
	public MediaUserType GetUserType()
	{
		return this.userType;
	}
	public String GetUserLabel()
	{
		return this.userLabel;
	}
	/**
	 * Returns userMediaRight; callers must use this exact spelling of the getter name.
	 */
	public long GetUserMedeiaRight()
	{
		return this.userMediaRight;
	}
	public long GetUserOperateRight()
	{
		return this.userOperateRight;
	}
	
	private long mediaUserId;
	private long deviceId;
	private long userId;
	private MediaUserType userType;
	private String userLabel;
	private long userMediaRight;
	private long userOperateRight;
}
