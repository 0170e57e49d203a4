package com.jalvinex.camsharelive;

import java.util.ArrayList;

/**
 * The message box: messages the user server sent (21531), one per message id and sender, and
 * whether one came that the user has not seen.
 */
class MessageBoxMessageList
{
	private ArrayList<UAS_MU_MessageBoxMessageMsg> messages = new ArrayList<UAS_MU_MessageBoxMessageMsg>();
	private boolean hasNewMessage = false;

	public synchronized void AddMessage(long msgId, long msgSenderId, String msgSenderName, MediaUserType msgSenderType, long mediaDeviceId, long mediaId, long msgUserId, MediaUserType msgUserType, String msgString)
	{
		this.messages.add(new UAS_MU_MessageBoxMessageMsg(msgId, msgSenderId, msgSenderName, msgSenderType, mediaDeviceId, mediaId, msgUserId, msgUserType, msgString));
	}
	public synchronized boolean ContainsMessage(long msgId, long msgSenderId)
	{
		for (UAS_MU_MessageBoxMessageMsg message : this.messages)
			if (message.GetMsgId() == msgId && message.GetMsgSenderId() == msgSenderId)
				return true;
		return false;
	}
	public synchronized boolean GetHasNewMessage()
	{
		return this.hasNewMessage;
	}
	public synchronized void SetHasNewMessage(boolean hasNewMessage)
	{
		this.hasNewMessage = hasNewMessage;
	}
	public synchronized void Clear()
	{
		this.messages.clear();
		this.hasNewMessage = false;
	}
}
