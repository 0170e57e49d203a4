package com.jalvinex.camsharelive;

/**
 * Names one media of one device; a map key, so equal ids are equal keys.
 */
class MediaProducerId
{
	public MediaProducerId(long mediaDeviceId, long mediaId)
	{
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
	@Override
	public boolean equals(Object o)
	{
		return (o instanceof MediaProducerId) && ((MediaProducerId) o).mediaDeviceId == this.mediaDeviceId && ((MediaProducerId) o).mediaId == this.mediaId;
	}
	@Override
	public int hashCode()
	{
		return Long.valueOf(this.mediaDeviceId).hashCode() * 31 + Long.valueOf(this.mediaId).hashCode();
	}
	
	private long mediaDeviceId;
	private long mediaId;
}
