/*
 * Receives a pushed tariff result: decodeArgs reads the imei and a JSON object, saves it with
 * LoveSdk.saveTariffData and sets status 0, and respond forwards tariff.result as a broadcast
 * while LoveAroundService.isActivityPager is true, otherwise as a notification.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerTariffDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 话费/流量查询结果推送：imei 和一个 JSON 对象，存起来再通知查询界面
 */
public class TrackerTariffPushRes extends Packet {

	public static final String CMD = "P_TARIFFS";

	private String imei;
	private TrackerTariffDataResponseData tariff;

	public TrackerTariffPushRes() {
		super(9094, CMD);
	}

	@Override
	protected void decodeArgs(String[] args, int idx, int endidx) {
		super.decodeArgs(args, idx, endidx);
		// Only tariff is reset here; if parsing fails it stays null, respond then does nothing,
		// and status is not set to 0.
		tariff = null;
		try {
			imei = args[idx++];
			// A missing second field throws here, after imei was already taken from the first.
			tariff = new Gson().fromJson(args[idx++], TrackerTariffDataResponseData.class);
			if (tariff != null) {
				LoveSdk.getLoveSdk().saveTariffData(imei, tariff);
				status = "0";
			}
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
		if (tariff != null) {
			if (LoveAroundService.isActivityPager) {
				SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackertariffpush", SocketManager.context, status, tariff.result);
			} else {
				NotifiMessage.notifyTariffResult(SocketManager.context, imei, tariff.result);
			}
		}
		return super.respond(sm);
	}
}
