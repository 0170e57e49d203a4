// Stand-in for the camera viewer's agent server (SAP): on UDP 127.0.0.1:61040 it answers each client with the user server's address.
package com.jalvinex.camsharelive;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Answers 25001 (a user asks for its server) with 25002 and 24001 (a device asks) with 24002,
 * both carrying the user server's address. The app reaches it through the SAPADDR preference
 * (host) and the fixed port 61040.
 */
public class CamShareAgentServer implements AutoCloseable
{
	public static final int PORT = 61040;

	private final DatagramSocket socket;
	private final InetSocketAddress userServerAddress;

	public CamShareAgentServer(InetSocketAddress userServerAddress) throws IOException
	{
		this.userServerAddress = userServerAddress;
		this.socket = new DatagramSocket(null);
		this.socket.setReuseAddress(true);
		this.socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		Thread thread = new Thread(this::Serve, "CamShareAgentServer");
		thread.setDaemon(true);
		thread.start();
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
				AnyShareLiveMessage reply = null;
				if (request.GetMsgType() == 25001)
					reply = new MU_SAP_MediaUserAgentAddressAckMsg(request.GetMsgId(), this.userServerAddress);
				else if (request.GetMsgType() == 24001)
					reply = new MD_SAP_MediaDeviceAgentAddressAckMsg(request.GetMsgId(), this.userServerAddress);
				if (reply != null)
				{
					byte[] data = reply.Encode();
					this.socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
				}
			}
			catch (IOException e)
			{
				// closed, or a datagram that does not decode
			}
		}
	}

	@Override
	public void close()
	{
		this.socket.close();
	}
}
