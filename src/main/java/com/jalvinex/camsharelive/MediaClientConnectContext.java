package com.jalvinex.camsharelive;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

/**
 * One media that this client watches: the media server that sends it, its descriptors, and the
 * connection's channel, start and stop times and received bytes.
 */
class MediaClientConnectContext
{
	public MediaClientConnectContext(MediaProducerId mediaProducerId, InetSocketAddress mediaServerAddress, LinkedList<MediaDescriptor> mediaDescriptor)
	{
		this.mediaProducerId = mediaProducerId;
		this.mediaServerAddress = mediaServerAddress;
		this.mediaDescriptor = mediaDescriptor;
	}
	/** Takes over the server and descriptors of a newer answer for the same media. */
	public void Set(MediaClientConnectContext mediaConnect)
	{
		this.mediaServerAddress = mediaConnect.mediaServerAddress;
		this.mediaDescriptor = mediaConnect.mediaDescriptor;
	}
	public LinkedList<MediaDescriptor> GetMediaDescriptor()
	{
		return this.mediaDescriptor;
	}
	
	MediaProducerId mediaProducerId;
	InetSocketAddress mediaServerAddress;
	LinkedList<MediaDescriptor> mediaDescriptor;
	SocketChannel socketChannel = null;
	long sttConnectTime = 0;
	long stpConnectTime = 0;
	long bytesRecieved = 0;
}
