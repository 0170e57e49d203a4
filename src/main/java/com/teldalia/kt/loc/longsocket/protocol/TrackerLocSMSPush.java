/*
 * Handles a push (packet 9062, P_SMS_LOC) that carries each tracker's SMS location switch. The
 * payload array is wrapped into an object and parsed with Gson. Each entry's sms_location is
 * stored as text under the smslocSwh parameter for its IMEI. respond broadcasts the status with an
 * empty message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerLocSMSResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

//轨迹短信推送 9062
public class TrackerLocSMSPush extends Packet {
	public static final String CMD = "P_SMS_LOC";
	
	public List<TrackerLocSMSResponseData> data;

	public TrackerLocSMSPush() {
		super(9062, CMD);
	}

	/**
	 * Ignores every argument and sets only the packet code and command.
	 */
	public TrackerLocSMSPush(String loginId, String wearerImei, int switchstatus, String track) {
		super(9062, CMD);

	}

	@Override
	protected void decodeArgs(String[] splitMsg, int offset, int size) {
		super.decodeArgs(splitMsg, offset, size);
		
		try {
			Gson gson = new Gson();

			// Wrapping the array as {"data": ...} lets Gson fill this class's data list.
			TrackerLocSMSPush smsPush = gson.fromJson("{\"data\":"+splitMsg[offset++]+"}", TrackerLocSMSPush.class);

			data = smsPush.data;
			
			if(smsPush != null && data != null && data.size()>0){
				for(TrackerLocSMSResponseData smsRes : data){
					// The value is converted with String.valueOf before storing, and -1 is passed
					// as the last argument for every entry.
					LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(smsRes.imei, 
							"smslocSwh", String.valueOf(smsRes.sms_location), -1);
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected Packet dup() {
		return this;

	}

	@Override
	public Packet respond(SocketManager session) {
		
		// 发送广播
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.locsmspush", SocketManager.context, status, "");

		return super.respond(session);
	}

}
