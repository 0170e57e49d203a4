/*
 * Decodes the split-field reply to a mark or alert update: a status, an echoed request id and,
 * when the status is not "0", a message. respond picks the broadcast action from that id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

public class LocMarkUpdateRes extends Packet {

	public static final String CMD = "R_U_LOC_MARK";
	private String msg;
	private String jsonID;
	private JSONResponseData para ;
	public LocMarkUpdateRes() {
		super(9030, CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}

	 @Override
	 protected void decodeArgs(String[] arr, int startIdx, int length) {
        super.decodeArgs(arr, startIdx, length);
        try {
        	status = arr[startIdx++];
        	jsonID = arr[startIdx++];
        	// A status of "0" sets msg to empty rather than null; for example, [0, 9030] gives msg
        	// "", while [1, 9057, bad] gives msg "bad".
        	if(status.equals("0")){
    			msg = "";        		
        	}else{
            	msg = arr[startIdx++];        		
        	}
		} 
        catch (Exception e) {
			Log.e("SocketManager",e.toString());
		}
     }	 
	
	@Override
	public Packet respond(SocketManager mgr) {
		// 9030 answers a mark update and 9057 a location-alert update; any other id sends no
		// broadcast.
		if(Integer.parseInt(jsonID) == 9030){		
			SendBroadcasts.sendBoastcasts("com.teldalia.kt.locmarkupdate", SocketManager.context, status, msg);
		}
		else if(Integer.parseInt(jsonID) == 9057){
	        SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertupdate",SocketManager.context, status ,msg);
		}
        
		return super.respond(mgr);
	}
}
