/*
 * Decodes a push whose single argument is a JSON array of per-imei connect-mode entries. Each
 * entry is written into LoveSdk's trackerData.mWearerSets under the key "connectMode", with the
 * mode stored as a string and -1 as the last argument. status is set to "0" before parsing, so
 * respond always broadcasts "0", even when parsing fails.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.RingModeData;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class TrackerConnectModePush extends Packet {
	public static final String CMD = "P_CM";

	public List<RingModeData> data;

	public TrackerConnectModePush() {
		super(CMD);
	}

	/**
	 * All arguments are ignored; the instance behaves like one made with the no-argument
	 * constructor.
	 */
	public TrackerConnectModePush(String jsonID, String imei, String sp, List<FamilyNumber> list) {
		super(CMD);

	}

	@Override
	protected void decodeArgs(String[] args, int offset, int dataSize) {
		super.decodeArgs(args, offset, dataSize);
		try {
			int i = offset;
			// mResponse is an inherited field; it is wrapped in an object so Gson can fill the
			// data list.
			mResponse = args[i++];
			mResponse = "{\"data\":" + mResponse + "}";
			status = "0";
			Gson gson = new Gson();
			TrackerConnectModePush objInfo = gson.fromJson(mResponse, TrackerConnectModePush.class);
			if (objInfo != null) {
				if (objInfo.data != null) {
					if (objInfo.data.size() > 0) {
						for (RingModeData para : objInfo.data) {
							// Checking first means each imei keeps a single connectMode entry: an
							// existing one is updated in place, and a new one is appended.
							if (LoveSdk.getLoveSdk().trackerData.isWearerSetExist(para.imei, "connectMode")) {
								LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(para.imei, "connectMode", String.valueOf(para.connect_mode), -1);
							} else {
								LoveSdk.getLoveSdk().trackerData.mWearerSets.add(new WearerPara(para.imei, "connectMode", String.valueOf(para.connect_mode), -1));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Entries processed before an exception keep their updates; only a fixed text is
			// logged.
			Log.e(CMD, "exception");
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager caller) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.connectmodepush", SocketManager.context, status, "");
		return super.respond(caller);
	}
}
