/*
 * One package of device events under code 21543: a package number, a package id and a list of
 * MediaDeviceEventContext. The list is kept by reference, so GetDeviceEvents returns the caller's
 * own list and later changes show through.
 */
package com.jalvinex.camsharelive;

import java.util.ArrayList;

class UAS_MU_StorageEventReportMsg extends AnyShareLiveMessage
{
	public UAS_MU_StorageEventReportMsg(long msgId, int packageNumber, int packageId, ArrayList<MediaDeviceEventContext> deviceEvents)
	{
		super(21543, msgId);
		this.packageNumber = packageNumber;
		this.packageId = packageId;
		this.deviceEvents = deviceEvents;
	}
	public int GetPackageNumber()
	{
		return this.packageNumber;
	}
	public int GetPackageId()
	{
		return this.packageId;
	}
	public ArrayList<MediaDeviceEventContext> GetDeviceEvents()
	{
		return this.deviceEvents;
	}
	
	private int packageNumber;
	private int packageId;
	private ArrayList<MediaDeviceEventContext> deviceEvents;
}
