/*
 * Parses the reply to the quiet-time query. The first field is a status. On "0" the next field is
 * a JSON array of per-imei entries, whose range lists are stored in LoveSdk.quietTimes keyed by
 * imei. Otherwise the next field is the error text. respond broadcasts the status and that raw
 * text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TrackerForbidTimeQueryRes  extends Packet{

	public static final String CMD = "R_Q_FORBID_RANGE";
	
	public TrackerForbidTimeQueryRes(){
		super(9007, CMD);
	}
	
	private String msg;
	private QuietTimeQueryResponseData para;
	
    @Override
	protected void decodeArgs(String[] args, int beginIndex,
			int tokenCount) {
		super.decodeArgs(args, beginIndex, tokenCount);
		int i = beginIndex;
		status = args[i++];
		try {
			if(status.equals("0")){
				msg = args[i++];
				// Gson parses the whole array before any put, so malformed JSON leaves quietTimes
				// unchanged while msg still holds the raw text.
				List<QuietTimeQueryResponseData> pars = new Gson().fromJson(msg, new TypeToken<List<QuietTimeQueryResponseData>>() {}.getType());
				if(pars != null){
					for (QuietTimeQueryResponseData quietTimeQueryResponseData : pars) {
						// Entries without an imei are skipped, and a repeated imei overwrites the
						// earlier entry.
						if (quietTimeQueryResponseData.imei != null) {
							LoveSdk.getLoveSdk().quietTimes.put(quietTimeQueryResponseData.imei, quietTimeQueryResponseData.mrs);
						}
					}
				}
			}else{
				msg = args[i++];
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager caller) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.quiettimequery", SocketManager.context, status, msg);
		return super.respond(caller);
	}
}
