/*
 * Decodes the server's reply to a wearer query. On success it parses the JSON wearer list into the
 * shared LoveSdk tracker data, runs the one-time sync calls while autoSync is set, and calls
 * SocketManager.addTrackerLDGetPkg. In SDK builds it also passes a per-wearer JSON list to
 * LoveAroundSDK. On failure it keeps the error text instead. respond then reports status and msg
 * by broadcast and, when a handler is registered, as message 1002, so decodeArgs must have run
 * first.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.os.Message;

import com.teldalia.kt.LoveAroundSDK;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.TrackerData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WearerQueryRes extends Packet {
	public final static String CMD = "R_Q_WEARER";

	private String msg;
	public List<Wearer> wearers;

	public WearerQueryRes() {
		super(9021, CMD);
	}

	/**
	 * The single-string form is a no-op; all decoding happens in the array overload below.
	 */
	@Override
	protected void decodeArgs(String strMsg) {
		return;
	}

	@Override
	protected void decodeArgs(String[] values, int start, int timezone) {
		super.decodeArgs(values, start, timezone);
		try
		{
			// Field layout from start: on success it is "0", one ignored field, then the wearer
			// JSON array; on error it is the status followed directly by the message, so msg is
			// read from start+1.
			int index = start;
			status = values[index++]; // 消息状态
			if (status.equals("0")) { // 0 成功
				// 跳过一个字段
				index++;
				String t = values[index++];
				Gson gson = new Gson();
				@SuppressWarnings("serial")
				Type type = new TypeToken<List<Wearer>>() {
				}.getType();
				List<Wearer> wearerList = gson.fromJson(t, type);

				// Updates the shared TrackerData in place, or creates it on the first successful
				// query.
				if (LoveSdk.getLoveSdk().trackerData != null) {
					LoveSdk.getLoveSdk().trackerData.setWearers(wearerList);
				} else {
					LoveSdk.getLoveSdk().trackerData = new TrackerData(wearerList);
				}
				// 同步头像
				if (LoveSdk.getLoveSdk().autoSync) {
					LoveSdk.getLoveSdk().syncWearerAvatars();
					LoveSdk.getLoveSdk().syncAlertAreas();
					LoveSdk.getLoveSdk().syncAlertAreaGets();
					LoveSdk.getLoveSdk().syncLocMarks();
					LoveSdk.getLoveSdk().syncWorkModes();
					LoveSdk.getLoveSdk().autoSync = false;
				}
				SocketManager.addTrackerLDGetPkg(null);
				// Each entry carries only the wearer's imei, with lat and lon set to 0 and an
				// empty addr.
				if(LoveSdk.getLoveSdk().trackerData.getWearers()!=null){
					JSONObject jsonObject = new JSONObject();
					JSONArray ja = new JSONArray();
					for (Wearer w : LoveSdk.getLoveSdk().trackerData.getWearers()) {
						JSONObject jo = new JSONObject();
						jo.put("imei", w.imei);
						jo.put("lat", 0);
						jo.put("lon", 0);
						jo.put("addr", "");
						ja.put(jo);
					}
					jsonObject.put("wearers", ja);
					if(Utils.IS_SDK){
						LoveAroundSDK.getSdk().sendInfoToSDK(jsonObject.toString());
					}
				}
			} else {
				msg = values[index++]; // 如果返回错误，这个是错误信息。 不需要国际化
			}
		}catch(Exception e){
			Log.e("SocketManager", e.toString());
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager manager) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerquery", SocketManager.context, status, msg);
		if(SocketManager.rspHandler!=null){
			Message message = SocketManager.rspHandler.obtainMessage();
			message.what = 1002;
			// On success msg was never set, so the payload reads "0_null".
			message.obj = status+"_"+msg;
			SocketManager.rspHandler.sendMessage(message);
		}
		return super.respond(manager);
	}
}
