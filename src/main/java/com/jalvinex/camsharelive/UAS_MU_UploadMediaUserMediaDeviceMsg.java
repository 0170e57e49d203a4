/*
 * One package of user-device entries under code 21522: a package number, a package id and a list
 * of MediaUserMediaDeviceContextE. The list is kept by reference, so
 * GetMediaUserMediaDeviceContext returns the caller's own list and later changes show through.
 */
package com.jalvinex.camsharelive;

import java.util.ArrayList;

class UAS_MU_UploadMediaUserMediaDeviceMsg extends AnyShareLiveMessage
{
	public UAS_MU_UploadMediaUserMediaDeviceMsg(long msgId, int packageNumber, int packageId, ArrayList<MediaUserMediaDeviceContextE> mediaUserMediaDeviceContext)
	{
		super(21522, msgId);
		this.packageNumber = packageNumber;
		this.packageId = packageId;
		this.mediaUserMediaDeviceContext = mediaUserMediaDeviceContext;
	}
	public int GetPackageNumber()
	{
		return this.packageNumber;
	}
	public int GetPackageId()
	{
		return this.packageId;
	}
	public ArrayList<MediaUserMediaDeviceContextE> GetMediaUserMediaDeviceContext()
	{
		return this.mediaUserMediaDeviceContext;
	}
	
	private int packageNumber;
	private int packageId;
	private ArrayList<MediaUserMediaDeviceContextE> mediaUserMediaDeviceContext;
}
