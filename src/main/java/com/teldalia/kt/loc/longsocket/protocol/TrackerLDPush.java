/*
 * Handles a location update pushed by the server (packet 9039, TLD). For each record in the JSON
 * payload, it refreshes the per-IMEI settings when st is present. It then replaces the cached
 * TrackerLeastData in LoveSdk, using the record's own location when that location is valid and the
 * previously cached location otherwise. A small JSON with imei, lat, lon and address is built per
 * record and sent to LoveAroundSDK when Utils.IS_SDK is true. respond broadcasts the status and
 * the last decoded imei.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveAroundSDK;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.data.response.TrackerDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//定位推送 9039
public class TrackerLDPush extends Packet {
	public static final String CMD = "TLD";
	public String imei;
	public int power;
	public int step;
	public LocTypeData loc;
	public String time;
	public String trkDataID;
	/**
	 * Filled by Gson when a payload is parsed into a TrackerLDPush, with one entry per pushed
	 * record.
	 */
	public List<TrackerDataResponseData> data;
	public List<WiFiData> wifis;

	public TrackerLDPush() {
		super(9039, CMD);
	}

	/**
	 * This constructor ignores all its arguments and sets only the packet code and command.
	 */
	public TrackerLDPush(String imei, String data2, int status, String msg) {
		super(9039, CMD);

	}

	@Override
	protected void decodeArgs(String argsString) {
		return;
	}

	@Override
	protected void decodeArgs(String[] splitMsg, int offset, int size) {
		super.decodeArgs(splitMsg, offset, size);
		try {
			Gson gson = new Gson();

			// Unlike the 9040 reply, the field is parsed as a full object, so it must already
			// contain the data key.
			TrackerLDPush mPush = gson.fromJson(splitMsg[offset++], TrackerLDPush.class);

			data = mPush.data;

			if (mPush != null && data != null && data.size() > 0) {
				for (TrackerDataResponseData dataRes : data) {
					time = dataRes.getTime();
					// The push carries no data ID, so an empty one is stored in the cache.
					trkDataID = "";
					imei = dataRes.imei;
					power = dataRes.getPower();
					step = dataRes.act.getSteps4Today();
					loc = dataRes.lct;
					wifis = loc != null ? loc.wifi : null;

					if (!TextUtils.isEmpty(dataRes.st)) {
						// 表示有心跳数据
						LoveSdk.getLoveSdk().trackerData.setWearerSets(imei, dataRes);
					}

					if (loc != null && loc.isHasData()) {
						// 如果定位数据不为空且是有效值
						LoveSdk.getLoveSdk().trackerLocs.put(imei,
								new TrackerLeastData(loc.i, trkDataID, dataRes.getHit(), dataRes.getBeltValue(),
										power, step, imei, dataRes.getSignal(), loc, wifis));
					} else {
						// 如果定位数据为空或者无效值
						// 获取原先的定位信息进行赋值
						if (LoveSdk.getLoveSdk().trackerLocs.get(imei) == null) {
							// With no earlier cache entry for this IMEI, the record is skipped
							// entirely, including the outgoing JSON.
							continue;
						}
						// Reuses the cached location, and the stored snapshot is rebuilt with the
						// new power, step and hit values.
						loc = LoveSdk.getLoveSdk().trackerLocs.get(imei).loc;
						// The signal comes from the cached location's signal string, with null
						// read as "0"; for example, "3" gives 3.
						LoveSdk.getLoveSdk().trackerLocs.put(imei,
								new TrackerLeastData(loc.i, trkDataID, dataRes.getHit(), dataRes.getBeltValue(),
										power, step, imei,
										Integer.valueOf(loc.signal == null ? "0" : loc.signal).intValue(), loc, wifis));
					}

					// 发送给第三方的json数据
					JSONObject mOBject = new JSONObject();
					// Builds {"wearers":[{"imei","lat","lon","addr"}]} with a single wearer, so
					// one JSON is sent per record.
					JSONArray mArray = new JSONArray();
					JSONObject mJsonObject = new JSONObject();

					mJsonObject.put("imei", imei);
					mJsonObject.put("lat", loc.getLat());
					mJsonObject.put("lon", loc.getLon());
					mJsonObject.put("addr", loc.address);

					mArray.put(mJsonObject);

					mOBject.put("wearers", mArray);

					if (Utils.IS_SDK) {
						LoveAroundSDK.getSdk().sendInfoToSDK(mOBject.toString());
					}

				}
			}
		} catch (Exception e) {
			// A failure in any record stops the remaining records, and only the command name is
			// logged.
			Log.i("TLD", CMD);
		}

	}

	@Override
	protected Packet dup() {
		return this;

	}

	@Override
	public Packet respond(SocketManager session) {
		// 发送广播
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerldpush", SocketManager.context, status, "", imei);
		return super.respond(session);
	}
}
