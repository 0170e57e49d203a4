/*
 * Applies a work-mode push carrying a JSON array of per-device settings. Each entry becomes a list
 * of wearer parameters (location interval, mode, sleep period, interval switch). That list is
 * saved through trackerData together with the entry's interval range. respond broadcasts the
 * resulting status.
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
 * 在线关爱设置智能省电的推送
 *
 */
public class TrackerWorkModeHVPush extends Packet {
	public static final String CMD = "P_WORK_MODE_HV";
	private String jsonString;
	public TrackerWorkModeHVPush() {
		super(CMD);
	}

	@Override
	protected void decodeArgs(String[] args, int i, int n) {
		super.decodeArgs(args, i, n);
		jsonString = args[i++];
		try {
			Gson gson = new Gson();
			List<TrackerWorkMode> twms = gson.fromJson(jsonString, new TypeToken<List<TrackerWorkMode>>(){}.getType());
			if(twms!=null){
				for(TrackerWorkMode twm:twms){
					List<WearerPara> wearerSets=new ArrayList<WearerPara>();
					try {
						// The interval arrives in seconds and is stored in minutes with a floor of
						// 3, e.g. "120" gives 2 and becomes 3, while "600" gives 10; a bad number
						// drops only this parameter.
						wearerSets.add(new WearerPara(twm.imei, "locInterval", String.valueOf((Integer.parseInt(twm.interval)/60<3)?3:Integer.parseInt(twm.getInterval())/60),-1));
					} catch (NumberFormatException e) {
						// interval missing or not a number: keep this entry's other settings
					}
					// A missing mode defaults to "1".
					wearerSets.add(new WearerPara(twm.imei, "locMode", twm.mode!=null? twm.mode : "1",-1));
					// Start and end times are joined into one string, and the enable flag goes in
					// the last argument as 1 or 0.
					wearerSets.add(new WearerPara(twm.imei, "sleepPeriod", twm.sleepStartTime+twm.sleepEndTime,twm.sleepEnabled?1:0));
					wearerSets.add(new WearerPara(twm.imei, "locSwh", twm.intervalEnabled?"1":"0",-1));
					LoveSdk.getLoveSdk().trackerData.setWearerSets(twm.imei, wearerSets);
					LoveSdk.getLoveSdk().trackerData.mLocPeriodMaps.put(twm.imei, twm.intervalRange);
				}
				// Status becomes "0" only after every entry is applied; a failure in any entry
				// ends the loop and leaves status as the base class set it.
				status = "0";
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
		SendBroadcasts.sendBoastcasts(
				"com.teldalia.kt.wearerparapush",
				SocketManager.context, status, "");
		return super.respond(sm);
	}

}
