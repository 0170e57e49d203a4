/*
 * Stores at most one AnyShareLiveMessage per long key: adding under a key already present replaces
 * the earlier message, getting an absent key returns null, and removing an absent key does
 * nothing.
 */
package com.jalvinex.camsharelive;

import java.util.HashMap;

/**
 * Messages kept under their buffer keys; every call locks the buffer.
 */
class AnyShareLiveMessageBuffer
{
	private HashMap<Long, AnyShareLiveMessage> messages = new HashMap<Long, AnyShareLiveMessage>();

	public void AddMessage(long msgKey, AnyShareLiveMessage msg)
	{
		synchronized (this)
		{
			this.messages.put(msgKey, msg);
		}
	}
	public AnyShareLiveMessage GetMessage(long msgKey)
	{
		synchronized (this)
		{
			return this.messages.get(msgKey);
		}
	}
	public void RemoveMessage(long msgKey)
	{
		synchronized (this)
		{
			this.messages.remove(msgKey);
		}
	}
	public void ClearMessage()
	{
		synchronized (this)
		{
			this.messages.clear();
		}
	}
}
