/*
 * Handles the reply to a latest-location request (packet 9040). When the status is "0", it parses
 * a JSON array of tracker records with Gson. For each usable record it caches a location snapshot
 * and the record's settings per IMEI in the LoveSdk singleton, and it may start a BLE scan once.
 * respond broadcasts the status and msg whether or not parsing succeeded.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.response.TrackerDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

//获取手表最新定位数据 9040
public class TrackerLDGetRes extends Packet {
	public static final String CMD = "R_Q_TLD";
	public String time;
	public String imei;
	public int power;
	public int step;
	public LocTypeData loc;
	public List<TrackerDataResponseData> data;
	private String msg;

	public TrackerLDGetRes() {
		super(9040, CMD);
	}

	@Override
	protected void decodeArgs(String argsString) {
		// Ignores the whole-args form; all decoding happens in the split-field overload below.
		return;
	}

	@Override
	protected void decodeArgs(String[] splitMsg, int offset, int size) {
		super.decodeArgs(splitMsg, offset, size);

		status = splitMsg[offset++];
		if (status.equals("0")) {
			// Any exception in this block is caught and dropped, so fields keep whatever was
			// filled before it.
			try {
				Gson gson = new Gson();

				// Wraps the raw array so Gson can fill TrackerLDPush's data list; for example,
				// [{...}] becomes {"data":[{...}]}.
				TrackerLDPush mPush = gson.fromJson("{\"data\":" + splitMsg[offset++] + "}", TrackerLDPush.class);
				data = mPush.data;

				if (data != null && data.size() > 0) {
					for (TrackerDataResponseData dataRes : data) {
						// Records without act or lct are skipped because steps and location are
						// read from both below.
						if (dataRes == null || dataRes.act == null || dataRes.lct == null) {
							continue;
						}
						// The public fields are overwritten for each record, so after the loop
						// they hold the last usable one.
						time = dataRes.getTime();
						imei = dataRes.imei;
						power = dataRes.getPower();
						step = dataRes.act.getSteps4Today();
						loc = dataRes.lct;

						LoveSdk.getLoveSdk().trackerLocs.put(imei,
								new TrackerLeastData(loc.i, "", -1, dataRes.getBeltValue(), power, step, imei,
										dataRes.getSignal(), loc, dataRes.lct.wifi));

						// 将手表的相关数据存储在本地中
						LoveSdk.getLoveSdk().trackerData.setWearerSets(imei, dataRes);
					}

					// The flag is cleared after the scan starts, so one set flag leads to one
					// scan.
					if (LoveSdk.getLoveSdk().autoLocate) {
						ServiceUtils.startScanBleService(LoveSdk.getLoveSdk().context, "", true);
						LoveSdk.getLoveSdk().autoLocate = false;
					}

				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager session) {
		// 发送广播
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerldget", SocketManager.context, status, msg);

		return super.respond(session);
	}
}
