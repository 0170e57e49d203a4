package com.jalvinex.camsharelive;

/**
 * A user's rights on a device and how the user stands to it.
 */
class MediaUserContext
{
	public MediaUserContext(long mediaRight, long operateRight, MediaUserType mediaUserType)
	{
		this.mediaRight = mediaRight;
		this.operateRight = operateRight;
		this.mediaUserType = mediaUserType;
	}
	public long GetMediaRight()
	{
		return this.mediaRight;
	}
	public long GetOperateRight()
	{
		return this.operateRight;
	}
	public MediaUserType GetMediaUserType()
	{
		return this.mediaUserType;
	}
	
	private long mediaRight;
	private long operateRight;
	private MediaUserType mediaUserType;
}
