/*
 * Holds one device entry as listed by the user server. Some fields are fixed at construction: id,
 * label, description, type number, the two capability values, the user context and the index.
 * Setters replace the rest: register state, the two register values, enable state and location.
 * UAS_MU_MediaDeviceUploadMsg carries lists of these, and SearchedMediaDeviceBuffer keys them by
 * GetMediaDeviceId. No method here synchronizes, so a thread that changes state while another
 * reads needs locking outside this class.
 */
package com.jalvinex.camsharelive;

/**
 * A device as the user server lists it (21507).
 */
class SchMediaDeviceContext
{
	/**
	 * Stores every argument as given, with no null or range checks, so any string may arrive null.
	 */
	public SchMediaDeviceContext(long mediaDeviceId, String mediaDeviceLabel, String mediaDeviceDescription, String mediaDeviceTypeNumber, MediaDeviceRegisterState mediaDeviceRegisterState, long mediaDeviceMRegister, long mediaDeviceORegister, long mediaDeviceMCapability, long mediaDeviceOCapability, MediaDeviceEnableState mediaDeviceEnableState, String mediaDeviceLocation, MediaUserContext mediaUserContext, int mediaDeviceIndex)
	{
		this.mediaDeviceId = mediaDeviceId;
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
		this.mediaUserContext = mediaUserContext;
		this.mediaDeviceIndex = mediaDeviceIndex;
	}
	public long GetMediaDeviceId()
	{
		return this.mediaDeviceId;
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
	public long GetMediaDeviceMRegister()
	{
		return this.mediaDeviceMRegister;
	}
	public long GetMediaDeviceORegister()
	{
		return this.mediaDeviceORegister;
	}
	/**
	 * GetMediaDeviceMCapability and GetMediaDeviceOCapability have no setters, so new capability
	 * values mean building a new entry.
	 */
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
	public String GetMediaDeviceLocation()
	{
		return this.mediaDeviceLocation;
	}
	public MediaUserContext GetMediaUserContext()
	{
		return this.mediaUserContext;
	}
	public int GetMediaDeviceIndex()
	{
		return this.mediaDeviceIndex;
	}
	/**
	 * Only these five setters exist; each overwrites one field and returns nothing, with no check
	 * that the new value differs.
	 */
	public void SetMediaDeviceRegisterState(MediaDeviceRegisterState mediaDeviceRegisterState)
	{
		this.mediaDeviceRegisterState = mediaDeviceRegisterState;
	}
	public void SetMediaDeviceMRegister(long mediaDeviceMRegister)
	{
		this.mediaDeviceMRegister = mediaDeviceMRegister;
	}
	public void SetMediaDeviceORegister(long mediaDeviceORegister)
	{
		this.mediaDeviceORegister = mediaDeviceORegister;
	}
	public void SetMediaDeviceEnableState(MediaDeviceEnableState mediaDeviceEnableState)
	{
		this.mediaDeviceEnableState = mediaDeviceEnableState;
	}
	public void SetMediaDeviceLocation(String mediaDeviceLocation)
	{
		this.mediaDeviceLocation = mediaDeviceLocation;
	}
	
	/**
	 * The id never changes after construction, which keeps it valid as the key
	 * SearchedMediaDeviceBuffer stores the entry under.
	 */
	private long mediaDeviceId;
	private String mediaDeviceLabel;
	private String mediaDeviceDescription;
	private String mediaDeviceTypeNumber;
	private MediaDeviceRegisterState mediaDeviceRegisterState;
	private long mediaDeviceMRegister;
	private long mediaDeviceORegister;
	private long mediaDeviceMCapability;
	private long mediaDeviceOCapability;
	private MediaDeviceEnableState mediaDeviceEnableState;
	private String mediaDeviceLocation;
	/**
	 * Kept by reference as passed in; changes made through that MediaUserContext object show
	 * through GetMediaUserContext.
	 */
	private MediaUserContext mediaUserContext;
	private int mediaDeviceIndex;
}
