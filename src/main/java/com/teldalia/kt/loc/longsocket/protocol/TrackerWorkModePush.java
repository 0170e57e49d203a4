/*
 * Applies the plain work-mode push, a JSON array read with org.json. Each object is turned into a
 * TrackerWorkMode, and its interval, mode and sleep period are saved as wearer parameters for that
 * device. respond broadcasts the status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.TrackerWorkMode;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 在线关爱设置智能省电的推送
 *
 */
public class TrackerWorkModePush extends Packet {
	public static final String CMD = "P_WORK_MODE";
	private String jsonString;
	public TrackerWorkModePush() {
		super(CMD);
	}

	@Override
	protected void decodeArgs(String[] args, int i, int n) {
		super.decodeArgs(args, i, n);
		jsonString = args[i++];
		try {
			JSONArray json = new JSONArray(jsonString);
			for (int j = 0; j < json.length(); j++) {
				TrackerWorkMode tworkmode = TrackerWorkMode.getInstance(json.getJSONObject(j));
				List<WearerPara> wearerPara=new ArrayList<WearerPara>();
				try {
					// Seconds become minutes with a floor of 3: "60" gives 1, stored as 3; a bad
					// number drops only this parameter.
					wearerPara.add(new WearerPara(tworkmode.getImei(), "locInterval", String.valueOf((Integer.parseInt(tworkmode.getInterval())/60<3)?3:Integer.parseInt(tworkmode.getInterval())/60),-1));
				} catch (NumberFormatException e) {
					// interval missing or not a number: keep this entry's other settings
				}
				// A missing mode defaults to "1"; unlike the HV push, no interval switch or
				// interval range is stored here.
				wearerPara.add(new WearerPara(tworkmode.getImei(), "locMode", tworkmode.getMode()!=null? tworkmode.getMode() : "1",-1));
				wearerPara.add(new WearerPara(tworkmode.getImei(), "sleepPeriod", tworkmode.getStartTime()+tworkmode.getEndTime(),tworkmode.getSleepEnable()?1:0));
				LoveSdk.getLoveSdk().trackerData.setWearerSets(tworkmode.getImei(), wearerPara);
			}
			// Reached only when every object was applied; a bad array or object stops processing
			// and leaves status unchanged.
			status = "0";
		} catch (Exception e) {
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager sm) {
		SendBroadcasts.sendBoastcasts(
				"com.teldalia.kt.wearerparapush",
				SocketManager.context, status, "");
		return super.respond(sm);
	}

}
