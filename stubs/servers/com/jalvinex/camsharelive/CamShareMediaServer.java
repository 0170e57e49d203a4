// Stand-in for the camera viewer's media server (MDS): on TCP 127.0.0.1 it streams test frames for each media that the user server created.
package com.jalvinex.camsharelive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The framing, all numbers big-endian (java.io.DataOutput):
 * <ul>
 * <li>client, once after connecting: long user id, long device id, long media id, long token;</li>
 * <li>server, once: int result (60000: the media exists for this user and token; anything else,
 * then the connection closes);</li>
 * <li>server, each frame: int type (1 video, 2 audio), int picture width, int picture height (0 for
 * audio), int payload length, then the payload.</li>
 * </ul>
 * The media id is the capability mask that the client asked for: its highest video bit picks the
 * picture size (0x20 1920x1088, 0x10 1280x720, 0x08 640x480, 0x04 352x288, 0x02 176x144), bit 0
 * adds sound. Ten video frames a second, each 2 KB that change with the frame number (the
 * libH264 stand-in repeats them over the picture), and with sound a 38-byte iLBC-sized frame
 * after each. A suspended media sends nothing until it is resumed.
 */
public class CamShareMediaServer implements AutoCloseable
{
	private static class Media
	{
		final long userId;
		final long token;
		boolean suspended = false;
		final List<Socket> sockets = new ArrayList<Socket>();

		Media(long userId, long token)
		{
			this.userId = userId;
			this.token = token;
		}
	}

	private final ServerSocket serverSocket;
	private final HashMap<String, Media> medias = new HashMap<String, Media>();

	public CamShareMediaServer() throws IOException
	{
		this.serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::Accept, "CamShareMediaServer");
		thread.setDaemon(true);
		thread.start();
	}

	public InetSocketAddress GetAddress()
	{
		return (InetSocketAddress) this.serverSocket.getLocalSocketAddress();
	}

	private static String Key(long deviceId, long mediaId)
	{
		return deviceId + "/" + mediaId;
	}

	/** Makes the media ready for the user; returns what it carries, as the user server announces it. */
	public synchronized ArrayList<MediaDescriptor> Create(long userId, long deviceId, long mediaId, long token)
	{
		Media old = this.medias.put(Key(deviceId, mediaId), new Media(userId, token));
		if (old != null)
			Close(old);
		ArrayList<MediaDescriptor> descriptors = new ArrayList<MediaDescriptor>();
		int[] size = Size(mediaId);
		descriptors.add(new VideoMediaDescriptor(Long.highestOneBit(mediaId & 0x3EL), 1211250228, 0, size[0], size[1], 10));
		if ((mediaId & 0x1) == 0x1)
			descriptors.add(new AudioMediaDescriptor(1L, 1766605379, 0, 1, 8000));
		return descriptors;
	}

	/** Ends the media and its streams. */
	public synchronized void Release(long deviceId, long mediaId)
	{
		Media media = this.medias.remove(Key(deviceId, mediaId));
		if (media != null)
			Close(media);
	}

	public synchronized void Suspend(long deviceId, long mediaId, boolean suspended)
	{
		Media media = this.medias.get(Key(deviceId, mediaId));
		if (media != null)
			media.suspended = suspended;
	}

	/** Cuts every stream, as a lost network would; the media stay. */
	public synchronized void Drop()
	{
		for (Media media : this.medias.values())
			Close(media);
	}

	private static int[] Size(long mediaId)
	{
		if ((mediaId & 0x20) != 0)
			return new int[] { 1920, 1088 };
		if ((mediaId & 0x10) != 0)
			return new int[] { 1280, 720 };
		if ((mediaId & 0x08) != 0)
			return new int[] { 640, 480 };
		if ((mediaId & 0x04) != 0)
			return new int[] { 352, 288 };
		return new int[] { 176, 144 };
	}

	private static void Close(Media media)
	{
		for (Socket socket : media.sockets)
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				// already closed
			}
		}
		media.sockets.clear();
	}

	private void Accept()
	{
		while (!this.serverSocket.isClosed())
		{
			try
			{
				Socket socket = this.serverSocket.accept();
				Thread thread = new Thread(() -> this.Stream(socket), "CamShareMediaServer stream");
				thread.setDaemon(true);
				thread.start();
			}
			catch (IOException e)
			{
				// closed
			}
		}
	}

	private void Stream(Socket socket)
	{
		try (Socket s = socket)
		{
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			long userId = in.readLong();
			long deviceId = in.readLong();
			long mediaId = in.readLong();
			long token = in.readLong();
			Media media;
			synchronized (this)
			{
				media = this.medias.get(Key(deviceId, mediaId));
				if (media == null || media.userId != userId || media.token != token)
					media = null;
				else
					media.sockets.add(socket);
			}
			if (media == null)
			{
				out.writeInt(60002);
				return;
			}
			out.writeInt(60000);
			out.flush();
			int[] size = Size(mediaId);
			for (int frame = 0; !socket.isClosed(); frame++)
			{
				boolean suspended;
				synchronized (this)
				{
					suspended = media.suspended;
				}
				if (!suspended)
				{
					byte[] picture = new byte[2048];
					for (int i = 0; i < picture.length; i++)
						picture[i] = (byte) (frame * 16 + i);
					Frame(out, 1, size[0], size[1], picture);
					if ((mediaId & 0x1) == 0x1)
						Frame(out, 2, 0, 0, new byte[38]);
					out.flush();
				}
				Thread.sleep(100);
			}
		}
		catch (IOException | InterruptedException e)
		{
			// the client left, or the media ended
		}
	}

	private static void Frame(DataOutputStream out, int type, int width, int height, byte[] payload) throws IOException
	{
		out.writeInt(type);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(payload.length);
		out.write(payload);
	}

	@Override
	public void close()
	{
		try
		{
			this.serverSocket.close();
		}
		catch (IOException e)
		{
			// already closed
		}
		synchronized (this)
		{
			for (Media media : this.medias.values())
				Close(media);
		}
	}
}
