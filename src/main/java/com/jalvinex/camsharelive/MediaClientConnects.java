/*
 * Keeps one MediaClientConnectContext per MediaProducerId and updates its channel, start and stop
 * times and byte count as connections open, close and receive data. Every method locks this
 * object, so each lookup and update runs as one step. Callers add an entry before Connected,
 * Disconnected or BytesRecieved can touch it, because those calls ignore unknown ids.
 */
package com.jalvinex.camsharelive;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.HashMap;

/**
 * The media that this client watches, by producer id. A connection is counted from Connected to
 * Disconnected; the totals span every entry.
 */
class MediaClientConnects
{
	/**
	 * A HashMap is not thread-safe by itself; it stays consistent only because every method below
	 * is synchronized on this.
	 */
	private HashMap<MediaProducerId, MediaClientConnectContext> mediaConnects = new HashMap<MediaProducerId, MediaClientConnectContext>();

	public synchronized void AddMediaConnect(MediaClientConnectContext mediaConnect)
	{
		// An entry whose key equals an existing one replaces it, and the older entry's times and
		// byte count go with it.
		this.mediaConnects.put(mediaConnect.mediaProducerId, mediaConnect);
	}
	public synchronized boolean ContainsMediaConnect(MediaProducerId mediaProducerId)
	{
		return this.mediaConnects.containsKey(mediaProducerId);
	}
	public synchronized MediaClientConnectContext GetMediaConnect(MediaProducerId mediaProducerId)
	{
		return this.mediaConnects.get(mediaProducerId);
	}
	public synchronized InetSocketAddress GetMediaServerInetSocketAddress(MediaProducerId mediaProducerId)
	{
		// Returns null both for an unknown id and for an entry whose address is null.
		return this.mediaConnects.containsKey(mediaProducerId) ? this.mediaConnects.get(mediaProducerId).mediaServerAddress : null;
	}
	public synchronized void RemoveMediaConnect(MediaProducerId mediaProducerId)
	{
		this.mediaConnects.remove(mediaProducerId);
	}
	public synchronized void Connected(MediaProducerId mediaProducerId, SocketChannel socketChannel)
	{
		MediaClientConnectContext mediaConnect = this.mediaConnects.get(mediaProducerId);
		if (mediaConnect != null)
		{
			// Setting a channel marks the entry as connected for HasMediaConnect. Resetting the
			// stop time to 0 makes a reconnect read as ongoing in GetStpConnectTime.
			mediaConnect.socketChannel = socketChannel;
			mediaConnect.sttConnectTime = System.currentTimeMillis();
			mediaConnect.stpConnectTime = 0;
		}
	}
	public synchronized void Disconnected(MediaProducerId mediaProducerId)
	{
		MediaClientConnectContext mediaConnect = this.mediaConnects.get(mediaProducerId);
		if (mediaConnect != null)
		{
			// Keeps sttConnectTime, so a closed entry still counts toward the earliest start.
			mediaConnect.socketChannel = null;
			mediaConnect.stpConnectTime = System.currentTimeMillis();
		}
	}
	/** Whether any entry is still connected. */
	public synchronized boolean HasMediaConnect()
	{
		for (MediaClientConnectContext mediaConnect : this.mediaConnects.values())
			if (mediaConnect.socketChannel != null)
				return true;
		return false;
	}
	public synchronized void BytesRecieved(MediaProducerId mediaProducerId, long bytes)
	{
		// Bytes for an id with no entry are dropped, not stored. Counts keep building across
		// reconnects and are lost only by removal, replacement or Clear.
		if (this.mediaConnects.containsKey(mediaProducerId))
			this.mediaConnects.get(mediaProducerId).bytesRecieved += bytes;
	}
	public synchronized long GetBytesRecieved(MediaProducerId mediaProducerId)
	{
		// Returns 0 for an unknown id, the same as for an entry that has received nothing.
		return this.mediaConnects.containsKey(mediaProducerId) ? this.mediaConnects.get(mediaProducerId).bytesRecieved : 0;
	}
	public synchronized long GetBytesRecieved()
	{
		long bytes = 0;
		for (MediaClientConnectContext mediaConnect : this.mediaConnects.values())
			bytes += mediaConnect.bytesRecieved;
		return bytes;
	}
	/** The earliest start of the entries' connections. */
	public synchronized long GetSttConnectTime()
	{
		// A start time of 0 means the entry never connected and is skipped. For example, starts 0,
		// 5000 and 3000 give 3000, and all zeros give 0.
		long time = 0;
		for (MediaClientConnectContext mediaConnect : this.mediaConnects.values())
			if (mediaConnect.sttConnectTime != 0 && (time == 0 || mediaConnect.sttConnectTime < time))
				time = mediaConnect.sttConnectTime;
		return time;
	}
	/** The latest stop of the entries' connections. */
	public synchronized long GetStpConnectTime()
	{
		// An entry that is still connected, or was never stopped, has a stop time of 0 and adds
		// nothing. For example, stops 0, 7000 and 9000 give 9000.
		long time = 0;
		for (MediaClientConnectContext mediaConnect : this.mediaConnects.values())
			time = Math.max(time, mediaConnect.stpConnectTime);
		return time;
	}
	public synchronized void Clear()
	{
		this.mediaConnects.clear();
	}
}
