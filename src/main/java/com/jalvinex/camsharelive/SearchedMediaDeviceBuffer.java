/*
 * Keeps device entries in a LinkedHashMap keyed by device id, in order of first insertion. Every
 * method locks the buffer, so single calls do not interleave.
 */
package com.jalvinex.camsharelive;

import java.util.LinkedHashMap;

/**
 * Devices found by a search or loaded from the user server, by device id.
 */
class SearchedMediaDeviceBuffer
{
	private LinkedHashMap<Long, SchMediaDeviceContext> mediaDevices = new LinkedHashMap<Long, SchMediaDeviceContext>();

	public synchronized void AddMediaDevice(SchMediaDeviceContext mediaDevice)
	{
		// An entry with an id already present replaces the old one and keeps the old position in
		// the order.
		this.mediaDevices.put(mediaDevice.GetMediaDeviceId(), mediaDevice);
	}
	public synchronized boolean ContainsSearchedMediaDevice(long mediaDeviceId)
	{
		return this.mediaDevices.containsKey(mediaDeviceId);
	}
	public synchronized SchMediaDeviceContext GetSearchedMediaDevice(long mediaDeviceId)
	{
		return this.mediaDevices.get(mediaDeviceId);
	}
	public synchronized void RemoveSearchedMediaDevice(long mediaDeviceId)
	{
		this.mediaDevices.remove(mediaDeviceId);
	}
	public synchronized void Clear()
	{
		this.mediaDevices.clear();
	}
}
