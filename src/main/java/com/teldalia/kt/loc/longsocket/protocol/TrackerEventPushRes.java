/*
 * Decodes an event push from one JSON string whose para object carries imei, event, value and
 * time. The record is kept in trackerData.mWearerEvents, one per imei and event pair. respond
 * broadcasts the status, imei, event and value when decoding produced a para.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.data.response.TrackerEventResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class TrackerEventPushRes extends Packet {
	
	public static final String CMD="P_TE";
	
	public TrackerEventResponseData para;
	
	public TrackerEventPushRes() {
		super(9038,CMD);
	}
	
	/**
	 * The arguments are ignored; only the command number and name are set.
	 */
	public TrackerEventPushRes(String time,String imei,int vlImei,String event) {
		super(9038,CMD);
	}
	
	@Override
	protected void decodeArgs(String json) {
		Gson gson = new Gson();
		try {
			// Uses the single-string decodeArgs overload, so the whole payload is parsed at once
			// rather than split into fields.
			TrackerEventPushRes alarmPara = gson.fromJson(json, TrackerEventPushRes.class);
			para = alarmPara.para;
			// getWearerEvent returns -1 when no record exists for this pair, so a new one is
			// appended; otherwise setWearerEvent replaces the stored one.
			if(LoveSdk.getLoveSdk().trackerData.getWearerEvent(para.imei, para.event) == -1){
				LoveSdk.getLoveSdk().trackerData.mWearerEvents.add(new WearerPara(para.imei, para.event, para.value, para.time));
			}else{
				LoveSdk.getLoveSdk().trackerData.setWearerEvent(new WearerPara(para.imei, para.event, para.value, para.time));
			}
		}catch (Exception e) {
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager caller) {
		// If parsing threw, para stays null and no broadcast is sent.
		if (para != null) {
			SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackereventpush", SocketManager.context, status, para.imei,para.event,Integer.valueOf(para.value));
		}
		return super.respond(caller);
	}
	
	
}
