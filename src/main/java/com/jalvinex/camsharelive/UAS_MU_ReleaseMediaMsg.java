/*
 * Names one media of one device by device id and media id under code 21528, the same pair of longs
 * that MediaProducerId holds.
 */
package com.jalvinex.camsharelive;

class UAS_MU_ReleaseMediaMsg extends AnyShareLiveMessage
{
	public UAS_MU_ReleaseMediaMsg(long msgId, long mediaDeviceId, long mediaId)
	{
		super(21528, msgId);
		this.mediaDeviceId = mediaDeviceId;
		this.mediaId = mediaId;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public long GetMediaId()
	{
		return this.mediaId;
	}
	
	private long mediaDeviceId;
	private long mediaId;
}
