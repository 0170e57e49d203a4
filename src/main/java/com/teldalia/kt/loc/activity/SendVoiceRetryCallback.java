/*
 * Adds a voice message that is being resent to the chat and queues its packet again.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;

class SendVoiceRetryCallback implements LoveAroundDataBase.InotifyDBhasChange {
	private final ChatBean bean;
	final VoiceChatActivity activity;
	
	SendVoiceRetryCallback(VoiceChatActivity activity, ChatBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public void onChange(Object... obj) {
		activity.addBean((ChatBean) obj[0]);
		// As with the first send, no file is attached and the recorded time comes from the
		// constructor's bean.
		SocketManager.addRecordPacket(bean, null, bean.getRecordeTime());
	}

	@Override
	public void err(int... resultCode) {
		
	}
}
