package com.jalvinex.camsharelive;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Plays one media from its media server over TCP. After connecting it sends the user id, device
 * id, media id and token (four longs); the server answers with a result (an int, 60000 accepts)
 * and then sends frames, each as four ints (type: 1 video, 2 audio; picture width; picture
 * height; payload length) and the payload. Video goes through libH264's decoder into an RGB565
 * picture, audio through its iLBC decoder to the speaker unless muted.
 *
 * The playing activity's handler gets 14003 (connected), 14004 (the connection ended), 14005
 * (no connection), 14006 each second (BIT_RATE in bits per second, BYTE_RECEIVED since the last
 * report), 14007 (a frame the decoder refuses: the activity stops the service), 14008 (a new
 * picture size, VIDEO_WIDTH and VIDEO_HEIGHT) and 14009 (a new frame, GetVideoFrameBitmap).
 */
public class AnyShareLiveMediaPlayService extends Service
{
	public class AnyShareLiveMediaPlayServiceBinder extends Binder
	{
		public AnyShareLiveMediaPlayService getService()
		{
			return AnyShareLiveMediaPlayService.this;
		}
	}

	private final IBinder binder = new AnyShareLiveMediaPlayServiceBinder();
	private AnyShareLiveApplication aslApplication = null;
	private AnyShareLiveMediaPlayActivity aslMediaPlayActivity = null;
	/** The thread of the current play; a thread that is no longer this one reports nothing. */
	private Thread mediaThread = null;
	private SocketChannel socketChannel = null;
	private boolean connected = false;
	private Bitmap videoFrameBitmap = null;
	private AudioTrack audioTrack = null;
	private boolean audioMute = false;
	/** Start of the bit rate's second, and the bytes received since. */
	private long reportTime = 0;
	private long bytesReceived = 0;

	@Override
	public void onCreate()
	{
		super.onCreate();
		this.aslApplication = (AnyShareLiveApplication) this.getApplication();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return this.binder;
	}

	@Override
	public void onDestroy()
	{
		this.StopService();
		super.onDestroy();
	}

	public synchronized SocketChannel GetSocketChannel()
	{
		return this.socketChannel;
	}

	public synchronized Bitmap GetVideoFrameBitmap()
	{
		return this.videoFrameBitmap;
	}

	/** Stops any play first; each play starts with the sound on. */
	public void StartService(final long mediaUserId, final long mediaDeviceId, final long mediaId, final long mediaUserToken,
			final InetSocketAddress mediaServerAddress, AnyShareLiveMediaPlayActivity aslMediaPlayActivity)
	{
		this.StopService();
		Thread thread = new Thread("AnyShareLiveMediaPlayService")
		{
			@Override
			public void run()
			{
				Play(mediaUserId, mediaDeviceId, mediaId, mediaUserToken, mediaServerAddress);
			}
		};
		synchronized (this)
		{
			this.aslMediaPlayActivity = aslMediaPlayActivity;
			this.mediaThread = thread;
			this.audioMute = false;
		}
		thread.start();
	}

	/** Closes the connection; a play that was connected reports 14004. */
	public void StopService()
	{
		SocketChannel channel;
		boolean wasConnected;
		AnyShareLiveMediaPlayActivity activity;
		synchronized (this)
		{
			if (this.mediaThread == null)
				return;
			this.mediaThread = null;
			channel = this.socketChannel;
			this.socketChannel = null;
			wasConnected = this.connected;
			this.connected = false;
			activity = this.aslMediaPlayActivity;
		}
		Close(channel);
		synchronized (this.aslApplication.GetH264DecoderLock())
		{
			AnyShareLiveApplication.UninitDecoder();
		}
		if (wasConnected)
			Send(activity, 14004, null);
	}

	public synchronized void AudioMute()
	{
		this.audioMute = true;
		if (this.audioTrack != null)
		{
			this.audioTrack.pause();
			this.audioTrack.flush();
		}
	}

	public synchronized void AudioPlay()
	{
		this.audioMute = false;
		if (this.audioTrack != null)
			this.audioTrack.play();
	}

	private void Play(long mediaUserId, long mediaDeviceId, long mediaId, long mediaUserToken, InetSocketAddress mediaServerAddress)
	{
		SocketChannel channel = null;
		AudioTrack track = null;
		try
		{
			if (mediaServerAddress == null)
				throw new IOException("no media server");
			channel = SocketChannel.open();
			synchronized (this)
			{
				if (this.mediaThread != Thread.currentThread())
					return;
				this.socketChannel = channel;
				this.reportTime = 0;
				this.bytesReceived = 0;
			}
			channel.connect(mediaServerAddress);
			DataOutputStream out = new DataOutputStream(channel.socket().getOutputStream());
			out.writeLong(mediaUserId);
			out.writeLong(mediaDeviceId);
			out.writeLong(mediaId);
			out.writeLong(mediaUserToken);
			out.flush();
			// reads wake each second so that the bit rate is reported while nothing comes
			channel.socket().setSoTimeout(1000);
			InputStream in = channel.socket().getInputStream();
			byte[] header = new byte[16];
			this.ReadFully(in, header, 4);
			if (ByteBuffer.wrap(header).getInt() != 60000)
				throw new IOException("media refused");

			// bit 0 of the media id is its sound: iLBC, mono, 8000 Hz
			if ((mediaId & 0x1) == 0x1)
			{
				track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
						AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
			}
			synchronized (this)
			{
				if (this.mediaThread != Thread.currentThread())
					return;
				this.connected = true;
				this.audioTrack = track;
				if (track != null && !this.audioMute)
					track.play();
			}
			this.Report(14003, null);

			int vReson = 0;
			int width = 0;
			int height = 0;
			byte[] picture = null;
			while (true)
			{
				this.ReadFully(in, header, 16);
				ByteBuffer fields = ByteBuffer.wrap(header);
				int type = fields.getInt();
				int frameWidth = fields.getInt();
				int frameHeight = fields.getInt();
				byte[] payload = new byte[fields.getInt()];
				this.ReadFully(in, payload, payload.length);

				if (type == 1)
				{
					int decoded;
					synchronized (this.aslApplication.GetH264DecoderLock())
					{
						if (frameWidth != width || frameHeight != height)
						{
							int newReson = VReson(frameWidth, frameHeight);
							if (newReson == 0 || AnyShareLiveApplication.InitDecoder(newReson, 0) < 0)
							{
								this.Report(14007, null);
								continue;
							}
							if (vReson != 0)
							{
								Bundle bundle = new Bundle();
								bundle.putInt("VIDEO_WIDTH", frameWidth);
								bundle.putInt("VIDEO_HEIGHT", frameHeight);
								this.Report(14008, bundle);
							}
							vReson = newReson;
							width = frameWidth;
							height = frameHeight;
							picture = new byte[width * height * 2];
						}
						decoded = AnyShareLiveApplication.DecoderNal(payload, payload.length, picture);
					}
					if (decoded < 0)
					{
						this.Report(14007, null);
					}
					else if (decoded > 0)
					{
						Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
						bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(picture, 0, decoded));
						synchronized (this)
						{
							this.videoFrameBitmap = bitmap;
						}
						this.Report(14009, null);
					}
				}
				else if (type == 2 && track != null)
				{
					// one iLBC frame is at most 30 ms: 240 samples of 16 bits
					byte[] sound = new byte[480];
					int decoded = AnyShareLiveApplication.DecoderILBC(payload, sound);
					synchronized (this)
					{
						if (this.audioMute)
							decoded = 0;
					}
					if (decoded > 0)
						track.write(sound, 0, decoded);
				}
			}
		}
		catch (IOException e)
		{
			boolean wasConnected;
			AnyShareLiveMediaPlayActivity activity;
			synchronized (this)
			{
				if (this.mediaThread != Thread.currentThread())
					return;
				activity = this.aslMediaPlayActivity;
				wasConnected = this.connected;
				this.mediaThread = null;
				this.socketChannel = null;
				this.connected = false;
			}
			Send(activity, wasConnected ? 14004 : 14005, null);
		}
		finally
		{
			Close(channel);
			if (track != null)
			{
				synchronized (this)
				{
					if (this.audioTrack == track)
						this.audioTrack = null;
				}
				track.release();
			}
		}
	}

	/** Fills the buffer, counting the bytes and reporting the bit rate each second. */
	private void ReadFully(InputStream in, byte[] buffer, int length) throws IOException
	{
		int offset = 0;
		while (offset < length)
		{
			int count = 0;
			try
			{
				count = in.read(buffer, offset, length - offset);
				if (count < 0)
					throw new EOFException();
				offset += count;
			}
			catch (SocketTimeoutException e)
			{
				// nothing came this second
			}
			long now = System.currentTimeMillis();
			this.bytesReceived += count;
			if (this.reportTime == 0)
			{
				this.reportTime = now;
			}
			else if (now - this.reportTime >= 1000)
			{
				Bundle bundle = new Bundle();
				bundle.putLong("BIT_RATE", this.bytesReceived * 8L * 1000L / (now - this.reportTime));
				bundle.putLong("BYTE_RECEIVED", this.bytesReceived);
				this.Report(14006, bundle);
				this.reportTime = now;
				this.bytesReceived = 0;
			}
		}
	}

	/** Sends to the activity while this thread's play is the current one. */
	private void Report(int what, Bundle bundle)
	{
		AnyShareLiveMediaPlayActivity activity;
		synchronized (this)
		{
			if (this.mediaThread != Thread.currentThread())
				return;
			activity = this.aslMediaPlayActivity;
		}
		Send(activity, what, bundle);
	}

	private static void Send(AnyShareLiveMediaPlayActivity activity, int what, Bundle bundle)
	{
		Handler handler = activity != null ? activity.GetLocalMessageHandler() : null;
		if (handler == null)
			return;
		Message message = new Message();
		message.what = what;
		if (bundle != null)
			message.setData(bundle);
		handler.sendMessage(message);
	}

	private static void Close(SocketChannel channel)
	{
		try
		{
			if (channel != null)
				channel.close();
		}
		catch (IOException e)
		{
			// already closed
		}
	}

	/** libH264's resolution code of a picture size: 1 to 5, or 0 for a size it does not know. */
	private static int VReson(int width, int height)
	{
		if (width == 176 && height == 144)
			return 1;
		if (width == 352 && height == 288)
			return 2;
		if (width == 640 && height == 480)
			return 3;
		if (width == 1280 && height == 720)
			return 4;
		if (width == 1920 && height == 1088)
			return 5;
		return 0;
	}
}
