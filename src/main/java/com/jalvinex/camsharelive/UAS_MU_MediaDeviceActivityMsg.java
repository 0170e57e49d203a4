/*
 * Carries one device id under code 21540; the msg id goes to the base class.
 */
package com.jalvinex.camsharelive;

class UAS_MU_MediaDeviceActivityMsg extends AnyShareLiveMessage
{
	public UAS_MU_MediaDeviceActivityMsg(long msgId, long deviceId)
	{
		super(21540, msgId);
		this.deviceId = deviceId;
	}
	public long GetDeviceId()
	{
		return this.deviceId;
	}
	
	private long deviceId;
}
