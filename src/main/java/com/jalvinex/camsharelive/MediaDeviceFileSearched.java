/*
 * Maps each search event to its buffer of found files, with every access locked on this. The key
 * class has an empty body, so it uses Object identity, and only the same event instance finds its
 * results.
 */
package com.jalvinex.camsharelive;

import java.util.HashMap;

/**
 * The results of each file search.
 */
class MediaDeviceFileSearched
{
	private HashMap<MediaDeviceFileSearchEvent, SearchedMediaFileBuffer> searches = new HashMap<MediaDeviceFileSearchEvent, SearchedMediaFileBuffer>();

	public synchronized SearchedMediaFileBuffer GetMediaDeviceFileSearched(MediaDeviceFileSearchEvent searchEvent)
	{
		// Returns null for an event it does not hold, including any event held before Clear.
		return this.searches.get(searchEvent);
	}
	public synchronized void Clear()
	{
		this.searches.clear();
	}
}
