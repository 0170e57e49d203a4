/*
 * Carries a device id and a media id, passing the fixed number 18004 and the caller's message id
 * to the superclass.
 */
package com.jalvinex.camsharelive;

class DAS_MD_ReleaseMediaMsg extends AnyShareLiveMessage
{
	public DAS_MD_ReleaseMediaMsg(long msgId, long mediaDeviceId, long mediaId)
	{
		super(18004, msgId);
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
