/*
 * Names a device by id under code 21510, with a reallyRemoved flag that is stored as given and
 * read back through GetReallyRemoved.
 */
package com.jalvinex.camsharelive;

class UAS_MU_MediaDeviceRemoveMsg extends AnyShareLiveMessage
{
	public UAS_MU_MediaDeviceRemoveMsg(long msgId, long mediaDeviceId, boolean reallyRemoved)
	{
		super(21510, msgId);
		this.mediaDeviceId = mediaDeviceId;
		this.reallyRemoved = reallyRemoved;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public boolean GetReallyRemoved()
	{
		return this.reallyRemoved;
	}
	
	private long mediaDeviceId;
	private boolean reallyRemoved;
}
