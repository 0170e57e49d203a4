/*
 * One package of storage services under code 21534: a package number, a package id and a HashMap
 * from device id to CloudStorageServiceDescriptor. Because it is a map, each device id appears at
 * most once per package. The map is kept by reference and returned as is.
 */
package com.jalvinex.camsharelive;

import java.util.HashMap;

class UAS_MU_StorageServiceReportMsg extends AnyShareLiveMessage
{
	public UAS_MU_StorageServiceReportMsg(long msgId, int packageNumber, int packageId, HashMap<Long,CloudStorageServiceDescriptor> deviceServices)
	{
		super(21534, msgId);
		this.packageNumber = packageNumber;
		this.packageId = packageId;
		this.deviceServices = deviceServices;
	}
	public int GetPackageNumber()
	{
		return this.packageNumber;
	}
	public int GetPackageId()
	{
		return this.packageId;
	}
	public HashMap<Long,CloudStorageServiceDescriptor> GetDeviceServices()
	{
		return this.deviceServices;
	}
	
	private int packageNumber;
	private int packageId;
	private HashMap<Long,CloudStorageServiceDescriptor> deviceServices;
}
