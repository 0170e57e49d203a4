package com.jalvinex.camsharelive;

/**
 * A device in one of the views (own, authorised, favourite, recent): its id, the user's rights and its place.
 */
class AutMediaDeviceContext
{
	public AutMediaDeviceContext(long mediaDeviceId, MediaUserContext mediaUserContext, int mediaDeviceIndex)
	{
		this.mediaDeviceId = mediaDeviceId;
		this.mediaUserContext = mediaUserContext;
		this.mediaDeviceIndex = mediaDeviceIndex;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public MediaUserContext GetMediaUserContext()
	{
		return this.mediaUserContext;
	}
	public int GetMediaDeviceIndex()
	{
		return this.mediaDeviceIndex;
	}
	
	private long mediaDeviceId;
	private MediaUserContext mediaUserContext;
	private int mediaDeviceIndex;
}
