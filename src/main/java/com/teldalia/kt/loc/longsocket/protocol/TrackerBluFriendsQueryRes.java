/*
 * Decodes the reply to the friend-list query: a status, an id and a JSON array. The array is
 * wrapped in an object so Gson can fill the data list. The list is then stored through
 * LoveSdk.updateBluFriends under the default wearer's imei, and respond broadcasts the status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerBluFriendsDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class TrackerBluFriendsQueryRes extends Packet{

	public static final String CMD = "R_Q_FRI";
	
	private String jsonID;
	private String jsonData;
	
	private List<TrackerBluFriendsDataResponseData> data;
	private String errorMsg;
	
	public TrackerBluFriendsQueryRes(){
		super(9063,CMD);
	}
	
	@Override
	protected void decodeArgs(String[] args, int offset, int dataSize) {
		super.decodeArgs(args, offset, dataSize);
		
		int i = offset;
		// status is the inherited field that respond broadcasts, so it is read before the parsing
		// that may fail.
		status = args[i++];
		jsonID = args[i++];
		jsonData = args[i++];

		// Turns a bare array such as [{...}] into {"data":[{...}]}, matching this class's data
		// field.
		jsonData = "{\"data\":" + jsonData + "}";
		Gson gson = new Gson();
		try {
			TrackerBluFriendsQueryRes objInfo = gson.fromJson(jsonData, TrackerBluFriendsQueryRes.class);
			data = objInfo.data;
			// If getDefaultWearer returns null, the resulting exception is caught below and the
			// list is not stored, but status is already set.
			LoveSdk.getLoveSdk().updateBluFriends(LoveSdk.getLoveSdk().getDefaultWearer().imei,data);
		} catch (Exception e) {
			Log.e("SocketManager",e.toString());
		}
	}
    
    @Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager caller) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerblufriendsquery", SocketManager.context, status, errorMsg);
		return super.respond(caller);
	}
}
