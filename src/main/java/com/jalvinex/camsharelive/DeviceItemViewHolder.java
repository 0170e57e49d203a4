/*
 * Groups a type image, a label, a description, a lock image and a play image behind plain getters
 * and setters, with no logic of its own.
 */
package com.jalvinex.camsharelive;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one device row of the main screen's list, looked up once and kept in the row's tag.
 */
class DeviceItemViewHolder
{
	/**
	 * Each field starts null and stays null until its setter runs, so a getter on a holder whose
	 * setters were skipped returns null; all five setters need to run before the holder's getters
	 * are relied on.
	 */
	private ImageView deviceTypeImageView = null;
	private TextView deviceLabelTextView = null;
	private TextView deviceDescriptionTextView = null;
	private ImageView deviceLockImageView = null;
	private ImageView devicePlayImageView = null;
	
	public ImageView GetDeviceTypeImageView()
	{
		return this.deviceTypeImageView;
	}
	public void SetDeviceTypeImageView(ImageView deviceTypeImageView)
	{
		this.deviceTypeImageView = deviceTypeImageView;
	}
	public TextView GetDeviceLabelTextView()
	{
		return this.deviceLabelTextView;
	}
	public void SetDeviceLabelTextView(TextView deviceLabelTextView)
	{
		this.deviceLabelTextView = deviceLabelTextView;
	}
	public TextView GetDeviceDescriptionTextView()
	{
		return this.deviceDescriptionTextView;
	}
	public void SetDeviceDescriptionTextView(TextView deviceDescriptionTextView)
	{
		this.deviceDescriptionTextView = deviceDescriptionTextView;
	}
	public ImageView GetDeviceLockImageView()
	{
		return this.deviceLockImageView;
	}
	public void SetDeviceLockImageView(ImageView deviceLockImageView)
	{
		this.deviceLockImageView = deviceLockImageView;
	}
	public ImageView GetDevicePlayImageView()
	{
		return this.devicePlayImageView;
	}
	public void SetDevicePlayImageView(ImageView devicePlayImageView)
	{
		this.devicePlayImageView = devicePlayImageView;
	}
}
