/*
 * Carries one device id, passing the fixed number 18016 and the caller's message id to the
 * superclass.
 */
package com.jalvinex.camsharelive;

class DAS_MD_MediaDeviceDeregisterMsg extends AnyShareLiveMessage
{
	public DAS_MD_MediaDeviceDeregisterMsg(long msgId, long mediaDeviceId)
	{
		super(18016, msgId);
		this.mediaDeviceId = mediaDeviceId;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	
	private long mediaDeviceId;
}
