/*
 * Parses the acknowledgement of a quiet-time set request and broadcasts its status and message.
 * For example, ["0", a, b, "ok"] gives msg "ok", ["0", a, b] gives an empty msg, and ["1", a,
 * "err"] gives msg "err".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class TrackerForbidTimeSetRes  extends Packet{

	public static final String CMD = "R_S_FORBID_RANGE";
	
	public TrackerForbidTimeSetRes(){
		super( 9007,CMD);
	}
	private String msg;
	private QuietTimeQueryResponseData para;
	
    @Override
	protected void decodeArgs(String[] args, int beginIndex,
			int tokenCount) {
		super.decodeArgs(args, beginIndex, tokenCount);
		int i = beginIndex;
		try{
			status = args[i++];
			// The field after the status is skipped on both paths.
			i++;
			if(status.equals("0")){
				// On success one more field is skipped, and a trailing message is optional.
				i++;
				if(args.length>i){
					msg = args[i++];
				}else{
					msg = "";
				}
			}else{
				msg = args[i++];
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
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.quiettimeset", SocketManager.context, status, msg);
		return super.respond(caller);
	}
}
