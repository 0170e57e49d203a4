/*
 * Carries a device id and a user id, both fixed at construction, with the number 18022 and the
 * caller's message id passed to the superclass.
 */
package com.jalvinex.camsharelive;

class DAS_MD_MediaUserDisconnectedMsg extends AnyShareLiveMessage
{
	public DAS_MD_MediaUserDisconnectedMsg(long msgId, long mediaDeviceId, long mediaUserId)
	{
		super(18022, msgId);
		this.mediaDeviceId = mediaDeviceId;
		this.mediaUserId = mediaUserId;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	
	private long mediaDeviceId;
	private long mediaUserId;
}
