/*
 * Narrows both base lookups, by position and by device id, to OwnMediaDeviceContext by casting. A
 * null result stays null, and an entry of another type throws ClassCastException.
 */
package com.jalvinex.camsharelive;

/**
 * The view of the devices that the user owns.
 */
class OwnMediaDevices extends AutMediaDevices
{
	public OwnMediaDevices(MediaDevices mediaDevices)
	{
		super(mediaDevices);
	}
	@Override
	public OwnMediaDeviceContext GetMediaDevice(int position)
	{
		return (OwnMediaDeviceContext) super.GetMediaDevice(position);
	}
	@Override
	public OwnMediaDeviceContext GetMediaDevice(long mediaDeviceId)
	{
		return (OwnMediaDeviceContext) super.GetMediaDevice(mediaDeviceId);
	}
}
