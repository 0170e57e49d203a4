/*
 * Adds a stored voice message to the chat and queues a send packet for it.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;

class SendVoiceCallback implements LoveAroundDataBase.InotifyDBhasChange {
	private final ChatBean bean;
	final VoiceChatActivity activity;
	
	SendVoiceCallback(VoiceChatActivity activity, ChatBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public void onChange(Object... obj) {
		activity.addBean((ChatBean) obj[0]);
		// The packet carries no file, only the bean and its recorded time. A database error does
		// nothing, so no row is shown.
		SocketManager.addRecordPacket(bean, null, bean.getRecordeTime());
	}

	@Override
	public void err(int... resultCode) {
	}
}
