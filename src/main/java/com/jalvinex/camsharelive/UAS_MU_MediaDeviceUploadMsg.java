/*
 * One package of a device list under code 21507: a package number and package id as ints, and a
 * list of SchMediaDeviceContext. The list is kept by reference, so later changes by the caller
 * show through GetMediaDeviceContext.
 */
package com.jalvinex.camsharelive;

import java.util.ArrayList;

class UAS_MU_MediaDeviceUploadMsg extends AnyShareLiveMessage
{
	public UAS_MU_MediaDeviceUploadMsg(long msgId, int packageNumber, int packageId, ArrayList<SchMediaDeviceContext> mediaDeviceContext)
	{
		super(21507, msgId);
		this.packageNumber = packageNumber;
		this.packageId = packageId;
		this.mediaDeviceContext = mediaDeviceContext;
	}
	public int GetPackageNumber()
	{
		return this.packageNumber;
	}
	public int GetPackageId()
	{
		return this.packageId;
	}
	public ArrayList<SchMediaDeviceContext> GetMediaDeviceContext()
	{
		return this.mediaDeviceContext;
	}
	
	private int packageNumber;
	private int packageId;
	private ArrayList<SchMediaDeviceContext> mediaDeviceContext;
}
