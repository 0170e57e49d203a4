package com.jalvinex.camsharelive;

import java.util.HashMap;

/**
 * The media that this phone, as a camera, sends, by producer id.
 */
class MediaDeviceConnects
{
	private HashMap<MediaProducerId, MediaDeviceConnectContext> mediaConnects = new HashMap<MediaProducerId, MediaDeviceConnectContext>();

	public synchronized void AddMediaConnect(MediaDeviceConnectContext mediaConnect)
	{
		this.mediaConnects.put(mediaConnect.mediaProducerId, mediaConnect);
	}
	public synchronized void Clear()
	{
		this.mediaConnects.clear();
	}
}
