/*
 * Adds a stored face message to the chat and queues its matching GIF for sending.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FunUtils;

import java.io.File;

class SendGifRecordCallback implements LoveAroundDataBase.InotifyDBhasChange {
	private final File file;
	private final ChatBean bean;
	final VoiceChatActivity activity;
	
	SendGifRecordCallback(VoiceChatActivity activity, File file, ChatBean bean) {
		this.activity = activity;
		this.file = file;
		this.bean = bean;
	}

	@Override
	public void onChange(Object... obj) {
		// The row shown is the bean returned by the database in obj[0], while the packet uses the
		// bean passed to the constructor.
		activity.addBean((ChatBean) obj[0]);
		
		File gifFile = null;
		
		if (FunUtils.isT1503C(activity.imei)) {
			// The GIF path is derived from the PNG path. For example, /a/mobile/f1.png becomes
			// /a/tracker/f1_48x64.gif for T1503C devices and /a/tracker/f1.gif otherwise.
			// String.replace changes every occurrence.
			gifFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace(".png", "_48x64.gif"));
		} else {
			gifFile = new File(file.getAbsolutePath().replace("mobile", "tracker").replace("png", "gif"));
		}
		
		// If no GIF exists at the derived path, the row is still shown, but no packet is queued.
		if (gifFile.exists()) {
			SocketManager.addRecordPacket(bean, gifFile, bean.getRecordeTime());
		}
	}

	@Override
	public void err(int... resultCode) {
		
	}

}
