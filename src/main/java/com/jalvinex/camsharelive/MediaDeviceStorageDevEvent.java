package com.jalvinex.camsharelive;

import java.util.ArrayList;

/**
 * The storage events reported for the own devices, in the order they came.
 */
class MediaDeviceStorageDevEvent
{
	private ArrayList<MediaDeviceEventContext> events = new ArrayList<MediaDeviceEventContext>();

	public synchronized void AddMediaDeviceStorageDevEvent(MediaDeviceEventContext event)
	{
		this.events.add(event);
	}
	public synchronized void Clear()
	{
		this.events.clear();
	}
}
