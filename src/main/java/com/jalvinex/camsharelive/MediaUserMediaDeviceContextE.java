/*
 * Holds one device's id, type, service order and two ports as set in the constructor and read back
 * through getters. There are no setters. UAS_MU_UploadMediaUserMediaDeviceMsg carries a list of
 * these.
 */
package com.jalvinex.camsharelive;

/**
 * Type, service order and ports of a device as the user server uploads them (21522).
 */
class MediaUserMediaDeviceContextE
{
	public MediaUserMediaDeviceContextE(long mediaDeviceId, MediaDeviceType mediaDeviceType, long mediaDeviceServiceOrder, int mediaDeviceUserPort, int mediaDeviceGuestPort)
	{
		this.mediaDeviceId = mediaDeviceId;
		this.mediaDeviceType = mediaDeviceType;
		this.mediaDeviceServiceOrder = mediaDeviceServiceOrder;
		// Both ports are plain ints stored as given with no range check, so any int value passes
		// through.
		this.mediaDeviceUserPort = mediaDeviceUserPort;
		this.mediaDeviceGuestPort = mediaDeviceGuestPort;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
	}
	public MediaDeviceType GetMediaDeviceType()
	{
		return this.mediaDeviceType;
	}
	/**
	 * The service order is a long returned unchanged; nothing in this class sorts or compares by
	 * it.
	 */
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
	
	private long mediaDeviceId;
	private MediaDeviceType mediaDeviceType;
	private long mediaDeviceServiceOrder;
	private int mediaDeviceUserPort;
	private int mediaDeviceGuestPort;
}
