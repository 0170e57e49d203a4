/*
 * Decodes the reply to the quiet-time query. On success it stores each device's periods in
 * LoveSdk's quietTimes keyed by imei. respond then broadcasts the status and the raw text under
 * "com.teldalia.kt.quiettimequery". Both the stored data and msg come only from decodeArgs, so it
 * must run before respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

// 静音时段查询的回复
public class QuietTimeQueryRes extends Packet {

	public static final String CMD = "R_Q_MUTE_RANGE";

	private String msg;

	public QuietTimeQueryRes(){
		super(9009, CMD);
	}

	@Override
	protected void decodeArgs(String[] args, int beginIndex, int tokenCount) {
		super.decodeArgs(args, beginIndex, tokenCount);
		int i = beginIndex;
		// Any exception here, whether a missing token or bad JSON, is swallowed without logging.
		// Devices stored before the failure stay stored.
		try {
			// status, the request id, then the JSON array on success or the error text
			status = args[i++];
			// Skips the request id token.
			i++;
			// msg keeps the raw token either way: the JSON on success or the error text otherwise.
			// This is what the broadcast carries.
			msg = args[i++];
			if (status.equals("0")) {
				// The TypeToken keeps the generic element type, so Gson builds
				// QuietTimeQueryResponseData objects rather than plain maps.
				List<QuietTimeQueryResponseData> pars = new Gson().fromJson(msg, new TypeToken<List<QuietTimeQueryResponseData>>() {}.getType());
				if (pars != null) {
					for (QuietTimeQueryResponseData par : pars) {
						// Entries without an imei are skipped, since they have no key to be stored
						// under.
						if (par.imei != null) {
							LoveSdk.getLoveSdk().quietTimes.put(par.imei, par.mrs);
						}
					}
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
	public Packet respond(SocketManager caller) {
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.quiettimequery", SocketManager.context, status, msg);
		return super.respond(caller);
	}
}
