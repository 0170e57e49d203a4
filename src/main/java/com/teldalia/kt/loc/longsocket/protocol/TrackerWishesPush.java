/*
 * Decodes a wish-wall push from the long socket. The JSON argument is parsed into a list of
 * wishes, which is stored per device under the first entry's imei and then sorted by datetime. The
 * latest datetime is saved to shared preferences as that device's wish-wall update time. respond
 * then broadcasts the packet status to the app.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.WishesData;
import com.teldalia.kt.loc.data.response.TrackerWishesResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;

/**
 * 心愿墙信息推送
 * */
public class TrackerWishesPush extends Packet {

	public static final String CMD = "P_WISHES";

	public String msg;

	public TrackerWishesPush() {
		super(CMD);
	}

	@Override
	protected void decodeArgs(String[] args, int i, int n) {
		super.decodeArgs(args, i, n);
		try {
			String str = args[i++];
			Gson gson = new Gson();
			TrackerWishesResponseData trackerwishesresponseData = gson.fromJson(str, TrackerWishesResponseData.class);
			// A missing or empty list changes nothing; the first entry's imei keys the whole list,
			// so every entry is treated as belonging to one device.
			if(trackerwishesresponseData!=null && trackerwishesresponseData.list!=null&&trackerwishesresponseData.list.size()> 0){
			String imei=trackerwishesresponseData.list.get(0).imei;
			LoveSdk.getLoveSdk().wishes.put(imei, trackerwishesresponseData.list);
			final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Sorts ascending by "yyyy-MM-dd HH:mm:ss" time. The same list object was just stored
			// in wishes, so the stored list ends up in this order too, and its last element is the
			// newest wish.
			Collections.sort(trackerwishesresponseData.list,new Comparator<WishesData>() {

				@Override
				public int compare(WishesData lhs, WishesData rhs){
					try {
						long delat = sdf.parse(lhs.datetime).getTime()-sdf.parse(rhs.datetime).getTime();
						if(delat>0){
							return 1;}else if(delat<0){
								return -1;
							}else{
								return 0;
							}
					} catch (ParseException e) {
						e.printStackTrace();
						
					}
					// An unparsable datetime makes the pair compare as equal instead of aborting
					// the sort.
					return 0;
				}
				
				});
			if(!TextUtils.isEmpty(trackerwishesresponseData.imageServerUrl)){
				Utils.URL_PIC_DOWNLOAD=trackerwishesresponseData.imageServerUrl;
			}
			//更新服务器的心愿墙时间
			Utils.setSharedPreferencesAll(SocketManager.context, sdf.parse(trackerwishesresponseData.list.get(trackerwishesresponseData.list.size()-1).datetime).getTime(), "key_wishes_updatetime"+imei, android.content.Context.MODE_PRIVATE);
			}
		} catch (Exception e) {
			// Any failure here, including a JSON or date parse error, is only logged, and whatever
			// was already stored in wishes stays there.
			Log.e("SocketManager", e.toString());
		}
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager sm) {

		SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerwishes",
				SocketManager.context, status, msg);
		return super.respond(sm);

	}
	
}
