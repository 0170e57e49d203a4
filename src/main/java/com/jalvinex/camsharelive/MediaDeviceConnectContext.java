package com.jalvinex.camsharelive;

import java.net.InetSocketAddress;

/**
 * One media that this phone, as a camera, sends to a media server.
 */
class MediaDeviceConnectContext
{
	public MediaDeviceConnectContext(MediaProducerId mediaProducerId, InetSocketAddress mediaServerAddress)
	{
		this.mediaProducerId = mediaProducerId;
		this.mediaServerAddress = mediaServerAddress;
	}
	
	MediaProducerId mediaProducerId;
	InetSocketAddress mediaServerAddress;
}
