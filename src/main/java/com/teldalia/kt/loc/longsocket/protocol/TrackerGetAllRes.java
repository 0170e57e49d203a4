/*
 * Decodes the 9041 reply with the latest data of every watch: on status 0 the JSON array is
 * parsed, each item becomes a TrackerLeastData stored per imei in LoveSdk.trackerLocs and gathered
 * into the list given to setAllTrackerLocData, otherwise the trailing error text is kept; respond
 * broadcasts status and that text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.response.TrackerDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

//获取所有手表最新定位数据 9041
public class TrackerGetAllRes extends Packet {

	public static final String CMD = "R_Q_TLL";

	public List<TrackerDataResponseData> data;
	private String msg;

	public TrackerGetAllRes() {
		super(9041, CMD);
	}

	@Override
	protected void decodeArgs(String[] splitMsg, int offset, int size) {
		super.decodeArgs(splitMsg, offset, size);
		msg = null;
		try {
			// status, the request id, then the JSON array on success or the error text
			status = splitMsg[offset++];
			offset++;
			if (status.equals("0")) {
				// The bare array is wrapped as {"data": ...} so Gson can fill the data field of
				// TrackerLDPush; for example [{...}] is read as {"data":[{...}]}.
				TrackerLDPush mPush = new Gson().fromJson("{\"data\":" + splitMsg[offset++] + "}", TrackerLDPush.class);
				data = mPush.data;
				List<TrackerLeastData> locs = new ArrayList<TrackerLeastData>();
				if (data != null) {
					for (TrackerDataResponseData dataRes : data) {
						// Missing nested parts fall back instead of throwing: no lct gives null
						// for the lct.i and wifi arguments, and no act gives 0 steps.
						TrackerLeastData least = new TrackerLeastData(dataRes.lct != null ? dataRes.lct.i : null, dataRes.trkDataID, -1,
								dataRes.getBeltValue(), dataRes.getPower(),
								dataRes.act != null ? dataRes.act.getSteps4Today() : 0, dataRes.imei,
								dataRes.getSignal(), dataRes.lct, dataRes.lct != null ? dataRes.lct.wifi : null);
						LoveSdk.getLoveSdk().trackerLocs.put(dataRes.imei, least);
						locs.add(least);
					}
				}
				// Runs even when data is null, in which case the list passed is empty.
				LoveSdk.getLoveSdk().setAllTrackerLocData(locs);
			} else if (splitMsg.length > offset) {
				msg = splitMsg[offset++];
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
	public Packet respond(SocketManager session) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.alltrackerldget", SocketManager.context, status, msg);
		return super.respond(session);
	}
}
