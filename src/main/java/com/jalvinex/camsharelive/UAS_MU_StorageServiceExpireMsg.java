/*
 * Carries a device id and a CloudStorageServiceDescriptor under code 21537. The descriptor is
 * stored by reference and GetServiceDescriptor returns it as is.
 */
package com.jalvinex.camsharelive;

class UAS_MU_StorageServiceExpireMsg extends AnyShareLiveMessage
{
	public UAS_MU_StorageServiceExpireMsg(long msgId, long deviceId, CloudStorageServiceDescriptor serviceDescriptor)
	{
		super(21537, msgId);
		this.deviceId = deviceId;
		this.serviceDescriptor = serviceDescriptor;
	}
	public long GetDeviceId()
	{
		return this.deviceId;
	}
	public CloudStorageServiceDescriptor GetServiceDescriptor()
	{
		return this.serviceDescriptor;
	}
	
	private long deviceId;
	private CloudStorageServiceDescriptor serviceDescriptor;
}
