package com.jalvinex.camsharelive;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The user's UDP link to the agent server (SAP: MU_SAP and MD_SAP messages) and the user server
 * (every other message). A sent message is reported to its component as 10001 (S_MSG_KEY), or
 * 10004 when it could not be sent. A request is sent again until its reply (its type + 1, same
 * message id) comes: the reply is put into the application's received buffer and reported as
 * 10006 (S_MSG_KEY, A_MSG_KEY); with no reply after the last try, 10005 (S_MSG_KEY). A message
 * that the server starts is put into the received buffer and reported as 10007 (R_MSG_KEY) to
 * the component registered for its type, else to the application. Once started, the heartbeat
 * keeps the registration alive; when the user server stops answering it, the loss is broadcast
 * as "com.jalvinex.anysharelive.clientudpconnectivity" (boolean extra "udpconnectivity" false)
 * and handed to the application as 16003.
 */
public class AnyShareLiveClientDatagramService extends Service
{
	public class AnyShareLiveDatagramServiceBinder extends Binder
	{
		public AnyShareLiveClientDatagramService getService()
		{
			return AnyShareLiveClientDatagramService.this;
		}
	}

	/** A message on its way: what it is, whom to tell, and how often it went out. */
	private static class SentMessage
	{
		AnyShareLiveMessage message;
		long messageKey;
		AnyShareLiveComponent component;
		DatagramSocket socket;
		int tries = 0;
	}

	static long heartBeatPeriod = 15000;
	static long replyTimeout = 2000;
	static int sendTries = 3;

	private final IBinder binder = new AnyShareLiveDatagramServiceBinder();
	private Handler localMessageHandler = null;
	private DatagramSocket socket = null;
	private Timer timer = null;
	private TimerTask heartBeatTask = null;
	private InetSocketAddress sapSocketAddress = null;
	private InetSocketAddress uasSocketAddress = null;
	private final HashMap<Long, SentMessage> sentMessages = new HashMap<Long, SentMessage>();
	private final HashMap<Integer, AnyShareLiveComponent> registeredMessages = new HashMap<Integer, AnyShareLiveComponent>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		this.localMessageHandler = new Handler();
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

	public synchronized Handler GetLocalMessageHandler()
	{
		return this.localMessageHandler;
	}

	public synchronized boolean ServiceStarted()
	{
		return this.socket != null;
	}

	public synchronized void StartService()
	{
		if (this.socket != null)
			return;
		try
		{
			this.socket = new DatagramSocket();
		}
		catch (IOException e)
		{
			return;
		}
		this.timer = new Timer("AnyShareLiveClientDatagram", true);
		final DatagramSocket receiveSocket = this.socket;
		new Thread("AnyShareLiveClientDatagramReceiver")
		{
			@Override
			public void run()
			{
				byte[] buffer = new byte[65536];
				while (!receiveSocket.isClosed())
				{
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try
					{
						receiveSocket.receive(packet);
						Received(AnyShareLiveMessage.Decode(packet.getData(), packet.getLength()));
					}
					catch (IOException e)
					{
						// a closed socket ends the loop; a datagram that does not decode is dropped
					}
				}
			}
		}.start();
	}

	public synchronized void StopService()
	{
		if (this.socket == null)
			return;
		this.StopHeartBeatKeeper();
		final Timer ending = this.timer;
		final DatagramSocket closing = this.socket;
		this.socket = null;
		this.sentMessages.clear();
		// messages handed over before the stop still go out: the socket closes after them
		ending.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				ending.cancel();
				closing.close();
			}
		}, 1);
	}

	/** Forgets the messages on their way and stops the heartbeat; the socket stays. */
	public synchronized void ResetService()
	{
		this.StopHeartBeatKeeper();
		this.sentMessages.clear();
	}

	public synchronized SocketAddress GetClientSocketAddress()
	{
		return this.socket != null ? this.socket.getLocalSocketAddress() : null;
	}

	public synchronized void SetSAPSocketAddress(InetSocketAddress sapSocketAddress)
	{
		this.sapSocketAddress = sapSocketAddress;
	}

	public synchronized void SetUASSocketAddress(InetSocketAddress uasSocketAddress)
	{
		this.uasSocketAddress = uasSocketAddress;
	}

	/** Server messages of this type go to this component from now on. */
	public synchronized void RegisterMessage(AnyShareLiveComponent aslComponent, int msgType)
	{
		this.registeredMessages.put(msgType, aslComponent);
	}

	public synchronized void UnregisterMessage(AnyShareLiveComponent aslComponent, int msgType)
	{
		if (this.registeredMessages.get(msgType) == aslComponent)
			this.registeredMessages.remove(msgType);
	}

	public synchronized void SendMessage(AnyShareLiveMessage aslMessage, long aslMessageKey, AnyShareLiveComponent aslComponent)
	{
		final SentMessage sent = new SentMessage();
		sent.message = aslMessage;
		sent.messageKey = aslMessageKey;
		sent.component = aslComponent;
		sent.socket = this.socket;
		if (this.socket == null)
		{
			this.Report(aslComponent, 10004, "S_MSG_KEY", aslMessageKey, null, 0);
			return;
		}
		this.timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				Transmit(sent);
			}
		}, 0);
	}

	public synchronized void StartHeartBeatKeeper()
	{
		this.StopHeartBeatKeeper();
		if (this.socket == null)
			return;
		this.heartBeatTask = new TimerTask()
		{
			@Override
			public void run()
			{
				AnyShareLiveApplication aslApplication = (AnyShareLiveApplication) getApplication();
				SentMessage sent = new SentMessage();
				sent.message = new MU_UAS_MediaUserHeartBeatMsg(aslApplication.GetMediaUserId(), aslApplication.GetMediaUserToken());
				Transmit(sent);
			}
		};
		this.timer.schedule(this.heartBeatTask, heartBeatPeriod, heartBeatPeriod);
	}

	public synchronized void StopHeartBeatKeeper()
	{
		if (this.heartBeatTask != null)
		{
			this.heartBeatTask.cancel();
			this.heartBeatTask = null;
		}
	}

	/** Runs on the timer thread: one try of a message, and the wait for its reply. */
	private synchronized void Transmit(final SentMessage sent)
	{
		DatagramSocket socket = sent.socket != null ? sent.socket : this.socket;
		if (socket == null)
			return;
		String name = sent.message.getClass().getSimpleName();
		InetSocketAddress address = (name.startsWith("MU_SAP_") || name.startsWith("MD_SAP_")) ? this.sapSocketAddress : this.uasSocketAddress;
		try
		{
			if (address == null)
				throw new IOException("no server address");
			byte[] data = sent.message.Encode();
			socket.send(new DatagramPacket(data, data.length, address));
		}
		catch (IOException e)
		{
			this.sentMessages.remove(sent.message.GetMsgId());
			this.Report(sent.component, 10004, "S_MSG_KEY", sent.messageKey, null, 0);
			return;
		}
		if (sent.tries++ == 0)
			this.Report(sent.component, 10001, "S_MSG_KEY", sent.messageKey, null, 0);
		if (!sent.message.ExpectsReply() || socket != this.socket)
			return;
		this.sentMessages.put(sent.message.GetMsgId(), sent);
		this.timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				NoReply(sent);
			}
		}, replyTimeout);
	}

	private synchronized void NoReply(SentMessage sent)
	{
		if (this.sentMessages.get(sent.message.GetMsgId()) != sent)
			return;
		if (sent.tries < sendTries)
		{
			this.Transmit(sent);
			return;
		}
		this.sentMessages.remove(sent.message.GetMsgId());
		if (sent.component != null)
		{
			this.Report(sent.component, 10005, "S_MSG_KEY", sent.messageKey, null, 0);
		}
		else if (this.heartBeatTask != null)
		{
			this.StopHeartBeatKeeper();
			Intent intent = new Intent("com.jalvinex.anysharelive.clientudpconnectivity");
			intent.putExtra("udpconnectivity", false);
			this.sendBroadcast(intent);
			Message aslMessage = new Message();
			aslMessage.what = 16003;
			this.Deliver(AnyShareLiveComponent.ASL_APPLICATION, aslMessage);
		}
	}

	/** Runs on the receiver thread. */
	private synchronized void Received(AnyShareLiveMessage message)
	{
		AnyShareLiveApplication aslApplication = (AnyShareLiveApplication) this.getApplication();
		if (!message.ExpectsReply())
		{
			SentMessage sent = this.sentMessages.get(message.GetMsgId());
			if (sent == null || sent.message.GetMsgType() + 1 != message.GetMsgType())
				return;
			this.sentMessages.remove(message.GetMsgId());
			if (sent.component == null)
				return;
			long aMsgKey = MsgIdGenerator.MsgId();
			aslApplication.GetMessageReceived().AddMessage(aMsgKey, message);
			this.Report(sent.component, 10006, "S_MSG_KEY", sent.messageKey, "A_MSG_KEY", aMsgKey);
			return;
		}
		long rMsgKey = MsgIdGenerator.MsgId();
		aslApplication.GetMessageReceived().AddMessage(rMsgKey, message);
		AnyShareLiveComponent aslComponent = this.registeredMessages.get(message.GetMsgType());
		this.Report(aslComponent != null ? aslComponent : AnyShareLiveComponent.ASL_APPLICATION, 10007, "R_MSG_KEY", rMsgKey, null, 0);
	}

	private void Report(AnyShareLiveComponent aslComponent, int what, String key, long value, String key2, long value2)
	{
		Message aslMessage = new Message();
		aslMessage.what = what;
		Bundle aslData = new Bundle();
		aslData.putLong(key, value);
		if (key2 != null)
			aslData.putLong(key2, value2);
		aslMessage.setData(aslData);
		this.Deliver(aslComponent, aslMessage);
	}

	/** Hands a message to the Application from the main thread, so no service lock is held while it takes its own. */
	private void Deliver(final AnyShareLiveComponent aslComponent, final Message aslMessage)
	{
		this.localMessageHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				((AnyShareLiveApplication) getApplication()).SendMessage(aslComponent, aslMessage);
			}
		});
	}
}
