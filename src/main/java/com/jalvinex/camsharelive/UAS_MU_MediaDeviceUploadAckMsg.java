/*
 * Carries a user id, a result code and a package number and package id under code 21508. The two
 * package fields have the same names and int types as those in UAS_MU_MediaDeviceUploadMsg
 * (21507).
 */
package com.jalvinex.camsharelive;

class UAS_MU_MediaDeviceUploadAckMsg extends AnyShareLiveMessage
{
	public UAS_MU_MediaDeviceUploadAckMsg(long msgId, long mediaUserId, int resultCode, int packageNumber, int packageId)
	{
		super(21508, msgId);
		this.mediaUserId = mediaUserId;
		this.resultCode = resultCode;
		this.packageNumber = packageNumber;
		this.packageId = packageId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public int GetResultCode()
	{
		return this.resultCode;
	}
	public int GetPackageNumber()
	{
		return this.packageNumber;
	}
	public int GetPackageId()
	{
		return this.packageId;
	}
	
	private long mediaUserId;
	private int resultCode;
	private int packageNumber;
	private int packageId;
}
