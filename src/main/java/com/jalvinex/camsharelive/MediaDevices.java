/*
 * Maps device ids to shared MediaDeviceContext objects, with every map operation inside a lock on
 * this. A put for an id already present replaces the older context.
 */
package com.jalvinex.camsharelive;

import java.util.HashMap;

/**
 * The shared state of every known device, by device id.
 */
class MediaDevices
{
	/**
	 * Long keys come from autoboxing each long id, so lookups depend on Long equality, not object
	 * identity.
	 */
	private HashMap<Long, MediaDeviceContext> mediaDevices = new HashMap<Long, MediaDeviceContext>();

	public void AddMediaDevice(long mediaDeviceId, MediaDeviceContext mediaDeviceContext)
	{
		synchronized (this)
		{
			this.mediaDevices.put(mediaDeviceId, mediaDeviceContext);
		}
	}
	public boolean ContainsMediaDevice(long mediaDeviceId)
	{
		synchronized (this)
		{
			return this.mediaDevices.containsKey(mediaDeviceId);
		}
	}
	public MediaDeviceContext GetMediaDevice(long mediaDeviceId)
	{
		synchronized (this)
		{
			// Returns the shared context itself, or null if the id is absent. Later setter calls
			// on it run outside this lock.
			return this.mediaDevices.get(mediaDeviceId);
		}
	}
	public void RemoveMediaDevice(long mediaDeviceId)
	{
		synchronized (this)
		{
			// Removing an id that is absent does nothing.
			this.mediaDevices.remove(mediaDeviceId);
		}
	}
	public void Clear()
	{
		synchronized (this)
		{
			this.mediaDevices.clear();
		}
	}
}
