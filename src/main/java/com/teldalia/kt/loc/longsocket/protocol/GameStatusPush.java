/*
 * Receives a pushed mini-game status and caches it. decodeArgs parses one JSON element into
 * GameData and stores it in LoveSdk.games under the device's imei. respond then broadcasts that a
 * game update arrived.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.GameData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 小游戏终端推送：SEND_GAME_STATUS
 *
 */
public class GameStatusPush extends Packet{

	public static final String CMD = "SEND_GAME_STATUS";
	private String msg;

	/**
	 * Create a packet of cmd = SEND_GAME_STATUS
	 */
	public GameStatusPush() {
		super(9051, CMD);
	}

	@Override
	protected void decodeArgs(String elems[], int begin, int end) {
		super.decodeArgs(elems, begin, end);
		try {
			// The whole push body is one JSON element right after the header fields.
			String body = elems[begin++];
			Gson gson = new Gson();
			GameData gd = gson.fromJson(body, GameData.class);
			// Only enabled games get a receive time in milliseconds. Both branches replace any
			// earlier entry for the same imei.
			if (gd.enable) {
				gd.time = System.currentTimeMillis();
				LoveSdk.getLoveSdk().games.put(gd.imei, gd);
			} else {
				LoveSdk.getLoveSdk().games.put(gd.imei, gd);
			}
		} catch (Exception e) {
			// A missing element or malformed JSON is only logged, and the cache is left unchanged.
			Log.e(CMD, "decodeArgs");
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager m) {
		// The broadcast status is always "0", whatever the push contained.
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.gamepush", SocketManager.context, "0", msg);
		return super.respond(m);
	}
}
