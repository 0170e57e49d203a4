/*
 * Reply to the work-mode query. decodeArgs turns each JSON entry into locInterval, locMode and
 * sleepPeriod WearerPara settings and stores them per imei in LoveSdk's tracker data. respond then
 * broadcasts status and msg on "com.teldalia.kt.wearerparapush". Unlike the online-care reply, it
 * stores no locSwh setting and no timed-location period.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.TrackerWorkMode;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作模式查询的回复：成功时带各手表工作模式的 JSON 数组，存为手表参数
 */
public class TrackerWorkModeQueryRes extends Packet {

	public static final String CMD = "R_Q_WORK_MODE";

	private String timeId;
	private String msg;

	public TrackerWorkModeQueryRes() {
		super(9054, CMD);
	}

	@Override
	protected void decodeArgs(String[] args, int i, int n) {
		super.decodeArgs(args, i, n);
		msg = null;
		try {
			// status, the request id, then the JSON array on success or the error text
			status = args[i++];
			timeId = args[i++];
			if ("0".equals(status)) {
				List<TrackerWorkMode> twms = new Gson().fromJson(args[i++], new TypeToken<List<TrackerWorkMode>>(){}.getType());
				if (twms != null) {
					for (TrackerWorkMode twm : twms) {
						List<WearerPara> wearerSets = new ArrayList<WearerPara>();
						// same settings as the matching push: the interval in minutes, at least 3
						try {
							// Converts seconds to minutes by integer division and applies a floor
							// of 3: "300" gives 5, while "60" gives 1, which becomes 3.
							int minutes = Integer.parseInt(twm.interval) / 60;
							wearerSets.add(new WearerPara(twm.imei, "locInterval", String.valueOf(minutes < 3 ? 3 : minutes), -1));
						} catch (NumberFormatException e) {
							// interval missing or not a number: keep this entry's other settings
						}
						// A null mode falls back to "1".
						wearerSets.add(new WearerPara(twm.imei, "locMode", twm.mode != null ? twm.mode : "1", -1));
						// Start and end are concatenated without a separator; the last argument is
						// 1 when sleep is enabled and 0 otherwise.
						wearerSets.add(new WearerPara(twm.imei, "sleepPeriod", twm.sleepStartTime + twm.sleepEndTime, twm.sleepEnabled ? 1 : 0));
						// An exception, for example when there is no tracker data, stops the loop
						// in the silent catch. Watches already handled keep their new settings.
						LoveSdk.getLoveSdk().trackerData.setWearerSets(twm.imei, wearerSets);
					}
				}
			} else if (args.length > i) {
				msg = args[i++];
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerparapush", SocketManager.context, status, msg);
		return super.respond(sm);
	}
}
