/*
 * Carries only a device id, passing the fixed number 18013 and the caller's message id to the
 * superclass.
 */
package com.jalvinex.camsharelive;

class DAS_MD_MediaDeviceRegisterRequestMsg extends AnyShareLiveMessage
{
	public DAS_MD_MediaDeviceRegisterRequestMsg(long msgId, long mediaDeviceId)
	{
		super(18013, msgId);
		this.mediaDeviceId = mediaDeviceId;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	
	private long mediaDeviceId;
}
