/*
 * Carries a user id, a result code, a socket address and a MediaDescriptor list, tagged 21110 with
 * the caller's message id.
 */
package com.jalvinex.camsharelive;

import java.net.InetSocketAddress;
import java.util.ArrayList;

class MU_UAS_MediaFilePlayAckMsg extends AnyShareLiveMessage
{
	public MU_UAS_MediaFilePlayAckMsg(long msgId, long mediaUserId, int resultCode, InetSocketAddress cssServerAddress, ArrayList<MediaDescriptor> mediaDescriptor)
	{
		super(21110, msgId);
		this.mediaUserId = mediaUserId;
		this.resultCode = resultCode;
		this.cssServerAddress = cssServerAddress;
		// Stores the caller's list object itself; GetMediaDescriptor hands back that same object,
		// so edits through any reference are shared.
		this.mediaDescriptor = mediaDescriptor;
	}
	public long GetMediaUserId()
	{
		return this.mediaUserId;
	}
	public int GetResultCode()
	{
		return this.resultCode;
	}
	public InetSocketAddress GetCSSServerAddress()
	{
		return this.cssServerAddress;
	}
	public ArrayList<MediaDescriptor> GetMediaDescriptor()
	{
		return this.mediaDescriptor;
	}
	
	private long mediaUserId;
	private int resultCode;
	private InetSocketAddress cssServerAddress;
	private ArrayList<MediaDescriptor> mediaDescriptor;
}
