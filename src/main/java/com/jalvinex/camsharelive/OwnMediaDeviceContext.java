/*
 * Extends the base device entry with a device type, a service context and a list of the device's
 * users. The type and service context start null until their setters run. The user list starts
 * empty and is read and written only under the object's own monitor.
 */
package com.jalvinex.camsharelive;

import java.util.ArrayList;

/**
 * A device that the user owns: besides the view entry, its type, service context and users.
 */
class OwnMediaDeviceContext extends AutMediaDeviceContext
{
	public OwnMediaDeviceContext(long mediaDeviceId, MediaUserContext mediaUserContext, int mediaDeviceIndex)
	{
		super(mediaDeviceId, mediaUserContext, mediaDeviceIndex);
	}
	public void SetMediaDeviceType(MediaDeviceType mediaDeviceType)
	{
		this.mediaDeviceType = mediaDeviceType;
	}
	public MediaDeviceServiceContext GetMediaDeviceServiceContext()
	{
		return this.mediaDeviceServiceContext;
	}
	public void SetMediaDeviceServiceContext(MediaDeviceServiceContext mediaDeviceServiceContext)
	{
		this.mediaDeviceServiceContext = mediaDeviceServiceContext;
	}
	/**
	 * Scans the list by user id and returns false when the list is empty.
	 */
	public boolean ContainsMediaUser(long mediaUserId)
	{
		synchronized (this)
		{
			for (MediaDeviceMediaUserContext mediaUser : this.mediaUsers)
				if (mediaUser.GetMediaUserId() == mediaUserId)
					return true;
			return false;
		}
	}
	/**
	 * Appends without checking for an existing id, so a caller wanting one entry per user calls
	 * ContainsMediaUser first; the check and the add each hold the lock separately.
	 */
	public void AddMediaUser(MediaDeviceMediaUserContext mediaUser)
	{
		synchronized (this)
		{
			this.mediaUsers.add(mediaUser);
		}
	}
	
	private MediaDeviceType mediaDeviceType = null;
	private MediaDeviceServiceContext mediaDeviceServiceContext = null;
	private ArrayList<MediaDeviceMediaUserContext> mediaUsers = new ArrayList<MediaDeviceMediaUserContext>();
}
