/*
 * One package of device-user entries under code 21525: a package number, a package id and a list
 * of MediaDeviceMediaUserContextE. The list is kept by reference, so
 * GetMediaDeviceMediaUserContext returns the caller's own list and later changes show through.
 */
package com.jalvinex.camsharelive;

import java.util.ArrayList;

class UAS_MU_UploadMediaDeviceMediaUserMsg extends AnyShareLiveMessage
{
	public UAS_MU_UploadMediaDeviceMediaUserMsg(long msgId, int packageNumber, int packageId, ArrayList<MediaDeviceMediaUserContextE> mediaDeviceMediaUserContext)
	{
		super(21525, msgId);
		this.packageNumber = packageNumber;
		this.packageId = packageId;
		this.mediaDeviceMediaUserContext = mediaDeviceMediaUserContext;
	}
	public int GetPackageNumber()
	{
		return this.packageNumber;
	}
	public int GetPackageId()
	{
		return this.packageId;
	}
	public ArrayList<MediaDeviceMediaUserContextE> GetMediaDeviceMediaUserContext()
	{
		return this.mediaDeviceMediaUserContext;
	}
	
	private int packageNumber;
	private int packageId;
	private ArrayList<MediaDeviceMediaUserContextE> mediaDeviceMediaUserContext;
}
