/*
 * Handles the response to the emoticon download request. decodeArgs reads the status and, on
 * success, stores the new emoticon version number in shared preferences. respond writes the
 * payload bytes to a timestamp-named zip archive. It then broadcasts either the status or "error".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

/**
 * Get emotion Response Packet: R_GET_ALL_EMOTICON
 *
 */
public class EmotionGetRes extends Packet{

	public static final String CMD = "R_GET_ALL_EMOTICON";
	private String msg;

	/**
	 * Create a packet of cmd = R_GET_ALL_EMOTICON
	 */
	public EmotionGetRes() {
		super(CMD);
	}

	@Override
	protected void decodeArgs(String elems[], int begin, int end) {
		super.decodeArgs(elems, begin, end);
		try {
			status = elems[begin++];
			// The element after the status is skipped in both outcomes.
			begin++;
			if ("0".equals(status)) {
				// On success the next element must parse as an integer; otherwise the exception is
				// ignored and no version is saved.
				Utils.setSharedPreferencesAll(SocketManager.context, Integer.valueOf(elems[begin++]), "key_emotion_ver", SocketManager.loginMethod);
			} else {
				msg = elems[begin++];
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager m) {
		try {
			if (null != payload && payload.length > 0) {
				// msg is replaced by the current time, which becomes the archive's base name and
				// the broadcast's message.
				msg = Utils.getCurrentTime();
				// byte2File returns null when the zip cannot be written; that is reported as "error".
				String result = FileUtils.byte2File(payload, Utils.ZIP_PATH, msg + ".zip") != null ? status : "error";
				SendBroadcasts.sendBoastcasts("com.teldalia.kt.emotionget", SocketManager.context, result, msg);
				// Clearing the payload stops the same archive from being written again if respond
				// runs on this reused instance.
				payload = null;
			}
		} catch (Exception e) {
		}
		return super.respond(m);
	}
}
