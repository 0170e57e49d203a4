/*
 * Read-only record of one device event: the device id, the event time and the event text, none of
 * which change after construction. MediaDeviceStorageDevEvent keeps these in arrival order.
 */
package com.jalvinex.camsharelive;

/**
 * A storage event of a device (21543).
 */
class MediaDeviceEventContext
{
	public MediaDeviceEventContext(long deviceId, long eventTime, String eventString)
	{
		this.deviceId = deviceId;
		this.eventTime = eventTime;
		this.eventString = eventString;
	}
	public long GetDeviceId()
	{
		return this.deviceId;
	}
	public long GetEventTime()
	{
		return this.eventTime;
	}
	public String GetEventString()
	{
		return this.eventString;
	}
	
	private long deviceId;
	private long eventTime;
	private String eventString;
}
