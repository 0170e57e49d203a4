package com.jalvinex.camsharelive;

/**
 * Cloud storage service of a device, with the time it is disabled (milliseconds).
 */
class CloudStorageServiceDescriptor
{
	public CloudStorageServiceDescriptor(long serviceId, long disableTime)
	{
		this.serviceId = serviceId;
		this.disableTime = disableTime;
	}
	public long GetServiceId()
	{
		return this.serviceId;
	}
	public long GetDisableTime()
	{
		return this.disableTime;
	}
	
	private long serviceId;
	private long disableTime;
}
