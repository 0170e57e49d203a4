/*
 * Holds the label, description, type number, register state, two register values, two capability
 * values, enable state and location of one device. Register state, both register values, enable
 * state and location can change through setters. The rest are fixed at construction. The setters
 * have no lock of their own: MediaDevices locks only its map, and changes made to a context taken
 * from it run outside that lock.
 */
package com.jalvinex.camsharelive;

/**
 * The shared state of one device, kept in MediaDevices.
 */
class MediaDeviceContext
{
	/**
	 * The four long arguments run MRegister, ORegister, MCapability, OCapability and can be
	 * swapped without a compile error. Each value is stored as given, with no check for null.
	 */
	public MediaDeviceContext(String mediaDeviceLabel, String mediaDeviceDescription, String mediaDeviceTypeNumber, MediaDeviceRegisterState mediaDeviceRegisterState, long mediaDeviceMRegister, long mediaDeviceORegister, long mediaDeviceMCapability, long mediaDeviceOCapability, MediaDeviceEnableState mediaDeviceEnableState, String mediaDeviceLocation)
	{
		this.mediaDeviceLabel = mediaDeviceLabel;
		this.mediaDeviceDescription = mediaDeviceDescription;
		this.mediaDeviceTypeNumber = mediaDeviceTypeNumber;
		this.mediaDeviceRegisterState = mediaDeviceRegisterState;
		this.mediaDeviceMRegister = mediaDeviceMRegister;
		this.mediaDeviceORegister = mediaDeviceORegister;
		this.mediaDeviceMCapability = mediaDeviceMCapability;
		this.mediaDeviceOCapability = mediaDeviceOCapability;
		this.mediaDeviceEnableState = mediaDeviceEnableState;
		this.mediaDeviceLocation = mediaDeviceLocation;
	}
	public String GetMediaDeviceLabel()
	{
		return this.mediaDeviceLabel;
	}
	public String GetMediaDeviceDescription()
	{
		return this.mediaDeviceDescription;
	}
	public String GetMediaDeviceTypeNumber()
	{
		return this.mediaDeviceTypeNumber;
	}
	public MediaDeviceRegisterState GetMediaDeviceRegisterState()
	{
		return this.mediaDeviceRegisterState;
	}
	public void SetMediaDeviceRegisterState(MediaDeviceRegisterState mediaDeviceRegisterState)
	{
		this.mediaDeviceRegisterState = mediaDeviceRegisterState;
	}
	public long GetMediaDeviceMRegister()
	{
		return this.mediaDeviceMRegister;
	}
	public void SetMediaDeviceMRegister(long mediaDeviceMRegister)
	{
		this.mediaDeviceMRegister = mediaDeviceMRegister;
	}
	public long GetMediaDeviceORegister()
	{
		return this.mediaDeviceORegister;
	}
	public void SetMediaDeviceORegister(long mediaDeviceORegister)
	{
		this.mediaDeviceORegister = mediaDeviceORegister;
	}
	public long GetMediaDeviceMCapability()
	{
		return this.mediaDeviceMCapability;
	}
	public long GetMediaDeviceOCapability()
	{
		return this.mediaDeviceOCapability;
	}
	public MediaDeviceEnableState GetMediaDeviceEnableState()
	{
		return this.mediaDeviceEnableState;
	}
	public void SetMediaDeviceEnableState(MediaDeviceEnableState mediaDeviceEnableState)
	{
		this.mediaDeviceEnableState = mediaDeviceEnableState;
	}
	public String GetMediaDeviceLocation()
	{
		return this.mediaDeviceLocation;
	}
	public void SetMediaDeviceLocation(String mediaDeviceLocation)
	{
		this.mediaDeviceLocation = mediaDeviceLocation;
	}
	
	private String mediaDeviceLabel;
	private String mediaDeviceDescription;
	private String mediaDeviceTypeNumber;
	private MediaDeviceRegisterState mediaDeviceRegisterState;
	/**
	 * Changed only through SetMediaDeviceMRegister after construction, as is mediaDeviceORegister
	 * below.
	 */
	private long mediaDeviceMRegister;
	private long mediaDeviceORegister;
	/**
	 * Neither capability value has a setter, so a change needs a new context put into
	 * MediaDevices.
	 */
	private long mediaDeviceMCapability;
	private long mediaDeviceOCapability;
	private MediaDeviceEnableState mediaDeviceEnableState;
	private String mediaDeviceLocation;
}
