/*
 * Carries one device id, passing the fixed number 18010 and the caller's message id to the
 * superclass.
 */
package com.jalvinex.camsharelive;

class DAS_MD_MediaDeviceRemoveMsg extends AnyShareLiveMessage
{
	public DAS_MD_MediaDeviceRemoveMsg(long msgId, long mediaDeviceId)
	{
		super(18010, msgId);
		this.mediaDeviceId = mediaDeviceId;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	
	private long mediaDeviceId;
}
