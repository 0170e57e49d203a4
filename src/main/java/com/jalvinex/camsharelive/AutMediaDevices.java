package com.jalvinex.camsharelive;

import java.util.ArrayList;

/**
 * One view of the devices (authorised, favourite or recent), in the order they came, over the
 * shared MediaDevices map that holds their state.
 */
class AutMediaDevices
{
	protected MediaDevices mediaDevices = null;
	protected ArrayList<AutMediaDeviceContext> viewDevices = new ArrayList<AutMediaDeviceContext>();

	public AutMediaDevices(MediaDevices mediaDevices)
	{
		this.mediaDevices = mediaDevices;
	}
	/** A device already in the view is replaced in its place. */
	public void AddMediaDevice(AutMediaDeviceContext mediaDeviceContext)
	{
		synchronized (this)
		{
			for (int i = 0; i < this.viewDevices.size(); i++)
			{
				if (this.viewDevices.get(i).GetMediaDeviceId() == mediaDeviceContext.GetMediaDeviceId())
				{
					this.viewDevices.set(i, mediaDeviceContext);
					return;
				}
			}
			this.viewDevices.add(mediaDeviceContext);
		}
	}
	public boolean ContainsMediaDevice(long mediaDeviceId)
	{
		return this.GetMediaDevice(mediaDeviceId) != null;
	}
	/** By place in the view; null when out of range. */
	public AutMediaDeviceContext GetMediaDevice(int position)
	{
		synchronized (this)
		{
			return (position >= 0 && position < this.viewDevices.size()) ? this.viewDevices.get(position) : null;
		}
	}
	/** By device id; null when the view does not hold it. */
	public AutMediaDeviceContext GetMediaDevice(long mediaDeviceId)
	{
		synchronized (this)
		{
			for (AutMediaDeviceContext mediaDeviceContext : this.viewDevices)
				if (mediaDeviceContext.GetMediaDeviceId() == mediaDeviceId)
					return mediaDeviceContext;
			return null;
		}
	}
	public void RemoveMediaDevice(long mediaDeviceId)
	{
		synchronized (this)
		{
			this.viewDevices.remove(this.GetMediaDevice(mediaDeviceId));
		}
	}
	public int Count()
	{
		synchronized (this)
		{
			return this.viewDevices.size();
		}
	}
	/** Devices of the view that are registered and enabled in the shared map. */
	public int AvaliableCount()
	{
		synchronized (this)
		{
			int count = 0;
			for (AutMediaDeviceContext mediaDeviceContext : this.viewDevices)
			{
				MediaDeviceContext state = this.mediaDevices.GetMediaDevice(mediaDeviceContext.GetMediaDeviceId());
				if (state != null && state.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED && state.GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
					count++;
			}
			return count;
		}
	}
	public void Clear()
	{
		synchronized (this)
		{
			this.viewDevices.clear();
		}
	}
}
