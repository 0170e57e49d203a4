/*
 * Adds a stored recording to the chat and queues it for sending with its file.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;

import java.io.File;

class SendRecordCallback implements LoveAroundDataBase.InotifyDBhasChange {
	private final ChatBean bean;
	private final File file;
	final VoiceChatActivity activity;
	
	SendRecordCallback(VoiceChatActivity activity, ChatBean bean, File file) {
		this.activity = activity;
		this.bean = bean;
		this.file = file;
	}

	@Override
	public void onChange(Object... obj) {
		// The row comes from obj[0], the database's bean. The packet uses the constructor's bean
		// with its integer recorded time. A database error does nothing.
		activity.addBean((ChatBean) obj[0]);
		SocketManager.addRecordPacket(bean, file, bean.getRecordeTimeInt());
	}

	@Override
	public void err(int... resultCode) {
		
	}
}
