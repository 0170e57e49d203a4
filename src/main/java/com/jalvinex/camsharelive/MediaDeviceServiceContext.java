/*
 * Read-only holder for a device's service order, as a long, and its user and guest ports, as ints.
 * Nothing changes after construction.
 */
package com.jalvinex.camsharelive;

/**
 * Service order and ports of an own device.
 */
class MediaDeviceServiceContext
{
	/**
	 * Ports are stored as given, with no range check. The two int ports follow the long order
	 * value, user port before guest port.
	 */
	public MediaDeviceServiceContext(long mediaDeviceServiceOrder, int mediaDeviceUserPort, int mediaDeviceGuestPort)
	{
		this.mediaDeviceServiceOrder = mediaDeviceServiceOrder;
		this.mediaDeviceUserPort = mediaDeviceUserPort;
		this.mediaDeviceGuestPort = mediaDeviceGuestPort;
	}
	public long GetMediaDeviceServiceOrder()
	{
		return this.mediaDeviceServiceOrder;
	}
	public int GetMediaDeviceUserPort()
	{
		return this.mediaDeviceUserPort;
	}
	public int GetMediaDeviceGuestPort()
	{
		return this.mediaDeviceGuestPort;
	}
	
	private long mediaDeviceServiceOrder;
	private int mediaDeviceUserPort;
	private int mediaDeviceGuestPort;
}
