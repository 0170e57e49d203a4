/*
 * Read-only record of one user under an own device: id, account, name, type, label and two long
 * rights values. Nothing changes after construction.
 */
package com.jalvinex.camsharelive;

/**
 * One user listed under an own device.
 */
class MediaDeviceMediaUserContext
{
	/**
	 * The two rights come last and are both long, media right before operate right. Swapping them
	 * compiles silently, so keep this order. Strings are stored as given, with no check for null.
	 */
	public MediaDeviceMediaUserContext(long mediaUserId, String mediaUserAccount, String mediaUserName, MediaUserType mediaUserType, String mediaUserLabel, long mediaUserMediaRight, long mediaUserOperateRight)
	{
		this.mediaUserId = mediaUserId;
		this.mediaUserAccount = mediaUserAccount;
		this.mediaUserName = mediaUserName;
		this.mediaUserType = mediaUserType;
		this.mediaUserLabel = mediaUserLabel;
		this.mediaUserMediaRight = mediaUserMediaRight;
		this.mediaUserOperateRight = mediaUserOperateRight;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public String GetMediaUserAccount()
	{
		return this.mediaUserAccount;
	}
	public String GetMediaUserName()
	{
		return this.mediaUserName;
	}
	public MediaUserType GetMediaUserType()
	{
		return this.mediaUserType;
	}
	public String GetMediaUserLabel()
	{
		return this.mediaUserLabel;
	}
	public long GetMediaUserMediaRight()
	{
		return this.mediaUserMediaRight;
	}
	public long GetMediaUserOperateRight()
	{
		return this.mediaUserOperateRight;
	}
	
	private long mediaUserId;
	private String mediaUserAccount;
	private String mediaUserName;
	private MediaUserType mediaUserType;
	private String mediaUserLabel;
	private long mediaUserMediaRight;
	private long mediaUserOperateRight;
}
