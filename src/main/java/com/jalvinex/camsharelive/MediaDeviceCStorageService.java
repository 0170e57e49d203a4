package com.jalvinex.camsharelive;

import java.util.HashMap;

/**
 * The cloud storage service of each own device, by device id; a newer report replaces the older.
 */
class MediaDeviceCStorageService
{
	private HashMap<Long, CloudStorageServiceDescriptor> services = new HashMap<Long, CloudStorageServiceDescriptor>();

	public synchronized void AddMediaDeviceCStorageService(long deviceId, CloudStorageServiceDescriptor serviceDescriptor)
	{
		this.services.put(deviceId, serviceDescriptor);
	}
	public synchronized CloudStorageServiceDescriptor GetMediaDeviceCStorageService(long deviceId)
	{
		return this.services.get(deviceId);
	}
	public synchronized void Clear()
	{
		this.services.clear();
	}
}
