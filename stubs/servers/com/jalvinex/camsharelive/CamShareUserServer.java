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

	/** A camera the server holds: its owner, the users it is shared with, and its state. */
	public static class Camera
	{
		public final long id;
		public final String owner;
		public final String label;
		public final String description;
		public final List<String> users = new ArrayList<String>();
		public MediaDeviceRegisterState registerState = MediaDeviceRegisterState.RS_REGISTERED;
		public MediaDeviceEnableState enableState = MediaDeviceEnableState.ES_ENABLED;
		/** video 640x480 and 352x288, audio */
		public long mediaCapability = 0x0DL;
		public long operateCapability = 0x01L;

		Camera(long id, String owner, String label, String description)
		{
			this.id = id;
			this.owner = owner;
			this.label = label;
			this.description = description;
		}
	}

	private final DatagramSocket socket;
	private final AtomicLong lastId = new AtomicLong(1000);
	private final HashMap<Long, Camera> cameras = new HashMap<Long, Camera>();
	private final List<String> feedback = new ArrayList<String>();
	/** Pushes that follow the reply being sent. */
	private final List<Runnable> afterReply = new ArrayList<Runnable>();
	private final HashMap<String, User> users = new HashMap<String, User>();
	private final List<AnyShareLiveMessage> received = new ArrayList<AnyShareLiveMessage>();
	private CamShareMediaServer mediaServer = null;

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

	/** The media server that creates the media that users ask for (21010); none refuses them. */
	public synchronized void SetMediaServer(CamShareMediaServer mediaServer)
	{
		this.mediaServer = mediaServer;
	}

	public synchronized User GetUser(String account)
	{
		return this.users.get(account);
	}

	/** A camera that the account owns, online and unlocked. */
	public synchronized Camera AddCamera(String owner, String label, String description)
	{
		Camera camera = new Camera(this.lastId.incrementAndGet(), owner, label, description);
		this.cameras.put(camera.id, camera);
		return camera;
	}

	/** Lets another user watch the camera (it shows among that user's authorised cameras). */
	public synchronized void ShareCamera(long cameraId, String account)
	{
		this.cameras.get(cameraId).users.add(account);
	}

	public synchronized Camera GetCamera(long cameraId)
	{
		return this.cameras.get(cameraId);
	}

	/** The feedback texts that users sent, oldest first. */
	public synchronized List<String> Feedback()
	{
		return new ArrayList<String>(this.feedback);
	}

	/** The camera goes on- or offline: its owner and users get 21504. */
	public void SetCameraOnline(long cameraId, boolean online) throws IOException
	{
		Camera camera;
		synchronized (this)
		{
			camera = this.cameras.get(cameraId);
			camera.registerState = online ? MediaDeviceRegisterState.RS_REGISTERED : MediaDeviceRegisterState.RS_DEREGISTERED;
		}
		this.PushState(camera);
	}

	/** The camera's capabilities change: its owner and users get 21501. */
	public void UpdateCamera(long cameraId, long mediaCapability, long operateCapability) throws IOException
	{
		Camera camera;
		synchronized (this)
		{
			camera = this.cameras.get(cameraId);
			camera.mediaCapability = mediaCapability;
			camera.operateCapability = operateCapability;
		}
		for (String account : this.Holders(camera))
			this.Push(account, new UAS_MU_MediaDeviceUpdateMsg(this.lastId.incrementAndGet(), camera.id, mediaCapability, operateCapability));
	}

	/** The camera leaves the system: its owner and users get 21510 (really removed). */
	public void DeleteCamera(long cameraId) throws IOException
	{
		Camera camera;
		synchronized (this)
		{
			camera = this.cameras.remove(cameraId);
		}
		for (String account : this.Holders(camera))
			this.Push(account, new UAS_MU_MediaDeviceRemoveMsg(this.lastId.incrementAndGet(), cameraId, true));
	}

	/** The camera's cloud storage service ends at disableTime (ms): its owner gets 21537. */
	public void StorageServiceExpires(long cameraId, long disableTime) throws IOException
	{
		Camera camera = this.GetCamera(cameraId);
		if (this.Holders(camera).contains(camera.owner))
			this.Push(camera.owner, new UAS_MU_StorageServiceExpireMsg(this.lastId.incrementAndGet(), cameraId, new CloudStorageServiceDescriptor(this.lastId.incrementAndGet(), disableTime)));
	}

	/** The camera saw motion: its owner and users get 21540. */
	public void MotionDetected(long cameraId) throws IOException
	{
		for (String account : this.Holders(this.GetCamera(cameraId)))
			this.Push(account, new UAS_MU_MediaDeviceActivityMsg(this.lastId.incrementAndGet(), cameraId));
	}

	/** A message from one user to another's message box (21531). */
	public void SendMessageBoxMessage(String from, String to, String text) throws IOException
	{
		User sender = this.GetUser(from);
		User receiver = this.GetUser(to);
		this.Push(to, new UAS_MU_MessageBoxMessageMsg(this.lastId.incrementAndGet(), sender.id, sender.name, MediaUserType.UT_USER, 0, 0, receiver.id, MediaUserType.UT_USER, text));
	}

	/** The server forgets the user's session: heartbeats go unanswered until the user registers again. */
	public synchronized void ExpireSession(String account)
	{
		this.users.get(account).token = 0;
	}

	/** The server asks the user to register again (21516). */
	public void RequestReregister(String account) throws IOException
	{
		this.Push(account, new UAS_MU_MediaUserRegisterRequestMsg(this.lastId.incrementAndGet(), this.GetUser(account).id));
	}

	/** The server ends the user's session (21519). */
	public void Deregister(String account) throws IOException
	{
		User user = this.GetUser(account);
		this.Push(account, new UAS_MU_MediaUserDeregisterMsg(this.lastId.incrementAndGet(), user.id));
		synchronized (this)
		{
			user.token = 0;
		}
	}

	/** The user is removed from the system (21513). */
	public void RemoveUser(String account) throws IOException
	{
		User user = this.GetUser(account);
		this.Push(account, new UAS_MU_MediaUserRemoveMsg(this.lastId.incrementAndGet(), user.id));
		synchronized (this)
		{
			this.users.remove(account);
		}
	}

	/** The camera's owner and users that are signed in. */
	private synchronized List<String> Holders(Camera camera)
	{
		List<String> holders = new ArrayList<String>();
		holders.add(camera.owner);
		holders.addAll(camera.users);
		holders.removeIf(account -> this.users.get(account) == null || this.users.get(account).address == null);
		return holders;
	}

	private void PushState(Camera camera) throws IOException
	{
		for (String account : this.Holders(camera))
			this.Push(account, new UAS_MU_MediaDeviceStateMsg(this.lastId.incrementAndGet(), camera.id, camera.registerState, camera.mediaCapability, camera.operateCapability, camera.enableState, null));
	}

	/** The user's cameras, own and shared, as one list push (21507). */
	private synchronized UAS_MU_MediaDeviceUploadMsg CameraList(String account)
	{
		ArrayList<SchMediaDeviceContext> list = new ArrayList<SchMediaDeviceContext>();
		for (Camera camera : this.cameras.values())
		{
			MediaUserContext rights;
			if (camera.owner.equals(account))
				// the owner may do everything, snapshots (operate bit 20) too
				rights = new MediaUserContext(0xFFL, 0x1000FFL, MediaUserType.UT_OWNER);
			else if (camera.users.contains(account))
				rights = new MediaUserContext(0x0FL, 0x01L, MediaUserType.UT_USER);
			else
				continue;
			list.add(new SchMediaDeviceContext(camera.id, camera.label, camera.description, "CAM", camera.registerState, camera.mediaCapability, camera.operateCapability,
					camera.mediaCapability, camera.operateCapability, camera.enableState, null, rights, list.size()));
		}
		return new UAS_MU_MediaDeviceUploadMsg(this.lastId.incrementAndGet(), 1, 1, list);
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
			final String account = user.account;
			this.afterReply.add(() -> {
				try
				{
					this.Push(account, this.CameraList(account));
				}
				catch (IOException e)
				{
					// the user is gone
				}
			});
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
		case 21004:
		{
			User user = this.UserById(((MU_UAS_MediaUserDeregisterMsg) request).GetMediaUserId());
			if (user != null)
				user.token = 0;
			return null;
		}
		case 21058:
		{
			MU_UAS_RemoveMediaDeviceFromSystemMsg remove = (MU_UAS_RemoveMediaDeviceFromSystemMsg) request;
			User user = this.UserById(remove.GetMediaUserId());
			Camera camera = this.cameras.get(remove.GetDeviceId());
			if (user == null || camera == null || !camera.owner.equals(user.account))
				return new MU_UAS_RemoveMediaDeviceFromSystemAckMsg(request.GetMsgId(), remove.GetMediaUserId(), 60002);
			this.cameras.remove(camera.id);
			return new MU_UAS_RemoveMediaDeviceFromSystemAckMsg(request.GetMsgId(), remove.GetMediaUserId(), 60000);
		}
		case 21085:
		{
			MU_UAS_MediaUserFeedBackMsg feedBack = (MU_UAS_MediaUserFeedBackMsg) request;
			this.feedback.add(feedBack.GetFeedBack());
			return new MU_UAS_MediaUserFeedBackAckMsg(request.GetMsgId(), feedBack.GetMediaUserId(), 60000);
		}
		case 21010:
		{
			MU_UAS_CreateMediaMsg create = (MU_UAS_CreateMediaMsg) request;
			User user = this.UserById(create.GetMediaUserId());
			if (user == null || this.mediaServer == null)
				return new MU_UAS_CreateMediaAckMsg(request.GetMsgId(), create.GetMediaUserId(), 60001, null, null);
			return new MU_UAS_CreateMediaAckMsg(request.GetMsgId(), user.id, 60000, this.mediaServer.GetAddress(),
					this.mediaServer.Create(user.id, create.GetMediaDeviceId(), create.GetMediaId(), user.token));
		}
		case 21013:
		{
			MU_UAS_ReleaseMediaMsg release = (MU_UAS_ReleaseMediaMsg) request;
			if (this.mediaServer != null)
				this.mediaServer.Release(release.GetMediaDeviceId(), release.GetMediaId());
			return new MU_UAS_ReleaseMediaAckMsg(request.GetMsgId(), release.GetMediaUserId(), 60000);
		}
		case 21016:
		{
			MU_UAS_SuspendMediaMsg suspend = (MU_UAS_SuspendMediaMsg) request;
			if (this.mediaServer != null)
				this.mediaServer.Suspend(suspend.GetMediaDeviceId(), suspend.GetMediaId(), true);
			return new MU_UAS_SuspendMediaAckMsg(request.GetMsgId(), suspend.GetMediaUserId(), 60000);
		}
		case 21019:
		{
			MU_UAS_ResumeMediaMsg resume = (MU_UAS_ResumeMediaMsg) request;
			if (this.mediaServer != null)
				this.mediaServer.Suspend(resume.GetMediaDeviceId(), resume.GetMediaId(), false);
			return new MU_UAS_ResumeMediaAckMsg(request.GetMsgId(), resume.GetMediaUserId(), 60000);
		}
		case 21022:
		{
			// an operation for the camera (a move, lock or unlock): a move goes to the camera, which is not here, so
			// the operation is kept in Received and accepted
			MU_UAS_OperateMediaDeviceMsg operate = (MU_UAS_OperateMediaDeviceMsg) request;
			// type 1 locks (parameter 0) or unlocks (parameter 1) a camera held here; its holders then get 21504
			final Camera camera = this.cameras.get(operate.GetMediaDeviceId());
			if (camera != null && operate.GetOperateT() == 1L)
			{
				camera.enableState = operate.GetOperateP() == 0L ? MediaDeviceEnableState.ES_DISABLED : MediaDeviceEnableState.ES_ENABLED;
				this.afterReply.add(() -> {
					try
					{
						this.PushState(camera);
					}
					catch (IOException e)
					{
						// a holder is gone
					}
				});
			}
			return new MU_UAS_OperateMediaDeviceAckMsg(request.GetMsgId(), operate.GetMediaUserId(), 60000);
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
				List<Runnable> pushes;
				synchronized (this)
				{
					pushes = new ArrayList<Runnable>(this.afterReply);
					this.afterReply.clear();
				}
				for (Runnable push : pushes)
					push.run();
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
