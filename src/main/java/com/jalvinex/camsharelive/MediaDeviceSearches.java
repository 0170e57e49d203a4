/*
 * Maps each device search event to its buffer of found devices, with every access locked on this.
 * The key class has an empty body, so it uses Object identity, and only the same event instance
 * finds its results.
 */
package com.jalvinex.camsharelive;

import java.util.HashMap;

/**
 * The results of each device search.
 */
class MediaDeviceSearches
{
	private HashMap<MediaDeviceSearchEvent, SearchedMediaDeviceBuffer> searches = new HashMap<MediaDeviceSearchEvent, SearchedMediaDeviceBuffer>();

	public synchronized boolean ContainsMediaDeviceSearch(MediaDeviceSearchEvent searchEvent)
	{
		// Tells apart an event that is not held, for which GetMediaDeviceSearch also returns null.
		return this.searches.containsKey(searchEvent);
	}
	public synchronized SearchedMediaDeviceBuffer GetMediaDeviceSearch(MediaDeviceSearchEvent searchEvent)
	{
		return this.searches.get(searchEvent);
	}
	public synchronized void Clear()
	{
		this.searches.clear();
	}
}
