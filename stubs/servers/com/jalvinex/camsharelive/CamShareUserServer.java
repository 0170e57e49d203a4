// Stand-in for the camera viewer's user server (UAS): on UDP 127.0.0.1 it registers the users it holds and sends them pushes.
package com.jalvinex.camsharelive;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds users (account, password, name; tests add them), answers their requests and remembers
 * where each registered user is, so that Push can send it server messages. Every message that
 * comes in is kept in Received for tests to read. Answer is the one place that maps a request to
 * its reply; other jobs add their requests there.
 */
public class CamShareUserServer implements AutoCloseable
{
	/** A user the server holds. */
	public static class User
	{
		public final long id;
		public final String account;
		public final String password;
		public final String name;
		public long token = 0;
		public SocketAddress address = null;

		User(long id, String account, String password, String name)
		{
			this.id = id;
			this.account = account;
			this.password = password;
			this.name = name;
		}
	}

	private final DatagramSocket socket;
	private final AtomicLong lastId = new AtomicLong(1000);
	private final HashMap<String, User> users = new HashMap<String, User>();
	private final List<AnyShareLiveMessage> received = new ArrayList<AnyShareLiveMessage>();

	public CamShareUserServer() throws IOException
	{
		this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		Thread thread = new Thread(this::Serve, "CamShareUserServer");
		thread.setDaemon(true);
		thread.start();
	}

	public InetSocketAddress GetAddress()
	{
		return (InetSocketAddress) this.socket.getLocalSocketAddress();
	}

	public synchronized User AddUser(String account, String password, String name)
	{
		User user = new User(this.lastId.incrementAndGet(), account, password, name);
		this.users.put(account, user);
		return user;
	}

	public synchronized User GetUser(String account)
	{
		return this.users.get(account);
	}

	/** Every message that came in, oldest first. */
	public synchronized List<AnyShareLiveMessage> Received()
	{
		return new ArrayList<AnyShareLiveMessage>(this.received);
	}

	/** Sends a server message to where the user last registered from. */
	public void Push(String account, AnyShareLiveMessage message) throws IOException
	{
		SocketAddress address;
		synchronized (this)
		{
			address = this.users.get(account).address;
		}
		this.Send(message, address);
	}

	private synchronized User UserById(long id)
	{
		for (User user : this.users.values())
			if (user.id == id)
				return user;
		return null;
	}

	/** The reply to a request, or null when it gets none. */
	protected synchronized AnyShareLiveMessage Answer(AnyShareLiveMessage request, SocketAddress from)
	{
		switch (request.GetMsgType())
		{
		case 21001:
		{
			MU_UAS_MediaUserRegisterMsg register = (MU_UAS_MediaUserRegisterMsg) request;
			// no account: a password request, answered with an id below zero
			if (register.GetMediaUserAccount() == null)
				return new MU_UAS_MediaUserRegisterAckMsg(request.GetMsgId(), -1, 60000, 0, null, false);
			User user = this.users.get(register.GetMediaUserAccount());
			if (user == null || !user.password.equals(register.GetMediaUserPassWord()))
				return new MU_UAS_MediaUserRegisterAckMsg(request.GetMsgId(), 0, 60002, 0, null, false);
			user.token = this.lastId.incrementAndGet();
			user.address = from;
			return new MU_UAS_MediaUserRegisterAckMsg(request.GetMsgId(), user.id, 60000, user.token, user.name, false);
		}
		case 21007:
		{
			MU_UAS_MediaUserReregisterMsg reregister = (MU_UAS_MediaUserReregisterMsg) request;
			User user = this.UserById(reregister.GetMediaUserId());
			if (user == null || !user.password.equals(reregister.GetMediaUserPassWord()))
				return new MU_UAS_MediaUserReregisterAckMsg(request.GetMsgId(), reregister.GetMediaUserId(), 60002, 0);
			user.token = this.lastId.incrementAndGet();
			user.address = from;
			return new MU_UAS_MediaUserReregisterAckMsg(request.GetMsgId(), user.id, 60000, user.token);
		}
		case 21025:
		{
			MU_UAS_MediaUserHeartBeatMsg heartBeat = (MU_UAS_MediaUserHeartBeatMsg) request;
			User user = this.UserById(heartBeat.GetMediaUserId());
			if (user == null || user.token != heartBeat.GetMediaUserToken())
				return null;
			return new MU_UAS_MediaUserHeartBeatAckMsg(request.GetMsgId(), user.id, 60000);
		}
		case 21091:
			return new MU_UAS_MediaUserPasswordAckMsg(request.GetMsgId(), ((MU_UAS_MediaUserPasswordMsg) request).GetMediaUserId(), 60000);
		default:
			return null;
		}
	}

	private void Serve()
	{
		byte[] buffer = new byte[65536];
		while (!this.socket.isClosed())
		{
			try
			{
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				this.socket.receive(packet);
				AnyShareLiveMessage request = AnyShareLiveMessage.Decode(packet.getData(), packet.getLength());
				synchronized (this)
				{
					this.received.add(request);
				}
				AnyShareLiveMessage reply = this.Answer(request, packet.getSocketAddress());
				if (reply != null)
					this.Send(reply, packet.getSocketAddress());
			}
			catch (IOException e)
			{
				// closed, or a datagram that does not decode
			}
		}
	}

	private void Send(AnyShareLiveMessage message, SocketAddress address) throws IOException
	{
		byte[] data = message.Encode();
		this.socket.send(new DatagramPacket(data, data.length, address));
	}

	@Override
	public void close()
	{
		this.socket.close();
	}
}
