/*
 * Handles a notice a watch sends to the member: decodeArgs parses one JSON field into
 * TrackerNoticeData, and respond saves it through LoveAroundDataBase and raises a common
 * notification with its content from the save callback.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.google.gson.Gson;

/**
 * 手表发给成员的通知推送：一个 JSON 对象，存入通知表并提示
 */
public class TrackerNoticePush extends Packet {

	public static final String CMD = "P_TRACKER_NOTICE_TO_MEMBER";

	private TrackerNoticeData notice;

	public TrackerNoticePush() {
		super(9102, CMD);
	}

	@Override
	protected void decodeArgs(String[] args, int idx, int endidx) {
		super.decodeArgs(args, idx, endidx);
		// Cleared first so a failed parse leaves it null and respond neither saves nor notifies.
		notice = null;
		try {
			notice = new Gson().fromJson(args[idx++], TrackerNoticeData.class);
		} catch (Exception e) {
			Log.e("SocketManager", e.toString());
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager sm) {
		if (notice != null) {
			LoveAroundDataBase.getInstance(SocketManager.context).saveNotice(SocketManager.context, notice,
					new LoveAroundDataBase.InotifyDBhasChange() {
						@Override
						public void onChange(Object... data) {
							// Notifying inside onChange ties the notification to the database
							// reporting a change, not to the arrival of the push.
							NotifiMessage.notifyCommonMsg(SocketManager.context, notice.content);
						}

						@Override
						public void err(int... code) {
						}
					});
		}
		return super.respond(sm);
	}
}
