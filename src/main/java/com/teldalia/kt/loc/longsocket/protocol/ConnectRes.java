/*
 * Decodes the server's reply to the login request and acts on it. decodeArgs reads the status
 * first. On success it reads the session fields and a JSON device list, storing the uuid, token
 * and per-device data in the LoveSdk singleton. respond then marks the socket connected, or on
 * failure disconnects and may clear stored passwords. It finally reports the result both as a
 * broadcast and as a handler message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.os.Message;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.LoginResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

/**
 * Connect Response Packet: ARE
 */
public class ConnectRes extends Packet{

	public static final String CMD = "ARE";
	private String version;
	private String error;
	private String errMessage;
    private String time;
    private String messageJson;
    private List<LoginResponseData> para;

	/**
	 * Create a packet of cmd = ARE
	 */
	public ConnectRes() {
		super(CMD);
	}

	@Override
	protected void decodeArgs(String elems[], int begin, int end) {
		Gson gson = new Gson();
		try {
			status = elems[begin++];
			// The success layout after the status is version, uuid, token, time, then a JSON array
			// of devices, read in that order.
			if ("0".equals(status)) {
				version = elems[begin++];
				LoveSdk sdk = LoveSdk.getLoveSdk();
				sdk.setUuid(elems[begin++]);
				LoveSdk.token = elems[begin++];
				time = elems[begin++];
				messageJson = elems[begin++];
				// The array is wrapped as {"para": [...]} so Gson can fill the para list of a
				// throwaway ConnectRes.
				messageJson = "{\"para\":" + messageJson + "}";
				ConnectRes cr = gson.fromJson(messageJson, ConnectRes.class);
				if (cr != null && cr.para.size() > 0) {
					para = cr.para;
					for (LoginResponseData lr : para) {
						// Each device is keyed by its imei in six LoveSdk maps, so a repeated imei
						// overwrites the earlier entry. The pending state is looked up in
						// Utils.mFunMap by the lower-cased productId.
						LoveSdk.getLoveSdk().pendingStates.put(lr.imei, Utils.mFunMap.get(lr.productId.toLowerCase()));
						LoveSdk.getLoveSdk().trackerModels.put(lr.imei, lr.productId);
						LoveSdk.getLoveSdk().trackerVersions.put(lr.imei, lr.sVer);
						LoveSdk.getLoveSdk().trackerRemarks.put(lr.imei, lr.fVer);
						LoveSdk.getLoveSdk().familyNumbers.put(lr.imei, lr.fnStatus.fns);
						LoveSdk.getLoveSdk().quietTimes.put(lr.imei, lr.mrStatus.mrs);
					}
				}
			} else {
				// the element after the status is skipped
				begin++;
				errMessage = elems[begin++];
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected Packet dup() {
		// The same instance is reused rather than copied.
		return this;
	}

	@Override
	public Packet respond(SocketManager m) {
		if ("0".equals(status)) {
			m.onConnected("");
			SocketManager.addWearerQueryPkg();
		} else {
			// A failure while not already connected also sets enableConn to false.
			if (!SocketManager.isConnected.get()) {
				m.setDisconnected();
				SocketManager.enableConn = false;
			}
			// For these two codes, the saved account name is kept but the "password" and
			// "socket_pass" preferences are blanked.
			if ("E105".equals(status)||"E108".equals(status)) {
				String acc = Utils.getStringSharedPreferences(SocketManager.context, "key_nameex", SocketManager.loginMethod);
				Utils.setSharedPreferencesAll(SocketManager.context, new String[] { acc, "", "" }, new String[] { "key_nameex",
						"password", "socket_pass" }, SocketManager.loginMethod);
			}
		}
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.connect", SocketManager.context, status, errMessage);
		if (SocketManager.rspHandler != null) {
			Message message = SocketManager.rspHandler.obtainMessage();
			message.what = 1001;
			// The message object joins status and errMessage with "_". On success errMessage is
			// never set, so the object is "0_null".
			message.obj = status + "_" + errMessage;
			SocketManager.rspHandler.sendMessage(message);
		}
		return super.respond(m);
	}
}
