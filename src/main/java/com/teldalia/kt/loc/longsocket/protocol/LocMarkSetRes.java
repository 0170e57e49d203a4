/*
 * Decodes the server's reply to a location-mark or location-alert setting request and passes its
 * outcome to the screens as a broadcast. decodeArgs must run before respond, because respond reads
 * the status, request id and message that decodeArgs stores. dup returns this same instance
 * instead of a copy.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

public class LocMarkSetRes extends Packet {

	public static final String CMD = "R_C_LOC_MARK";
	private String msg;
	private String jsonID;
	private JSONResponseData para ;
	public LocMarkSetRes() {
		super(9029, CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}

	 @Override
	 protected void decodeArgs(String[] arr, int startIdx, int length) {
        super.decodeArgs(arr, startIdx, length);
        try {
        	// Fields come in this order: status, the id of the request being answered, then an
        	// error text only when status is not "0". For example, "1","9055","busy" gives msg
        	// "busy", and "0","9029" gives msg "".
        	status = arr[startIdx++];
        	jsonID = arr[startIdx++];
        	if(status.equals("0")){
    			msg = "";        		
        	}else{
            	msg = arr[startIdx++];        		
        	}
		} 
        catch (Exception e) {
			// A reply with too few fields throws here, so later fields stay unset. A missing
			// jsonID makes respond log and skip the broadcast.
			Log.e("SocketManager",e.toString());
		}
     }	 
	
	@Override
	public Packet respond(SocketManager mgr) {
		// jsonID picks the broadcast: 9029 sends a mark set, 9055 a location-alert set.
		if(jsonID == null){
			Log.e("SocketManager", "LocMarkSetRes: request id missing from reply");
			return super.respond(mgr);
		}
		// Any other request id sends no broadcast.
		if(Integer.parseInt(jsonID) == 9029){		
			SendBroadcasts.sendBoastcasts("com.teldalia.kt.locmarkset", SocketManager.context, status, msg);
		}
		else if(Integer.parseInt(jsonID) == 9055){
	        SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertset",SocketManager.context, status ,msg);
		}
        
		return super.respond(mgr);
	}
}
