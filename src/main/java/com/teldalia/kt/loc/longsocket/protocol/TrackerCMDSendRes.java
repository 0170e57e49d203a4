/*
 * Parses the acknowledgement of a command request into a status, the echoed id, the imei recovered
 * from that id, and a message. respond broadcasts these only when the imei matches the default
 * wearer's imei. This lets replies for other wearers pass without a broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import org.apache.commons.lang3.StringUtils;

public class TrackerCMDSendRes extends Packet {

	public static final String CMD = "ACM";
	private String jsonID;
	private String msg;
	private String imei;
	private String status;
	public TrackerCMDSendRes() {
		super(9010,CMD);
	}
	
	@Override
	protected void decodeArgs(String[] args, int offset, int dataSize) {
		super.decodeArgs(args, offset, dataSize);
		int i = offset;
		status = args[i++];
		jsonID = args[i++];
		// Takes the text after CMD_SEPARATOR, so an id ending in separator plus "123" yields
		// "123"; an id without the separator yields an empty string.
		imei = StringUtils.substringAfter(jsonID, LongSocketCmd.CMD_SEPARATOR);
		if(("0").equals(status)){
			// On success the field after the id is skipped. If one more field exists, msg becomes
			// the id, a "-" and that field; otherwise msg is just the id.
			i++;
			if(args.length>i){
				msg=jsonID+"-"+args[i++];
			}else{
				msg=jsonID;
			}
		}else{
			// On failure the field right after the id is the message itself.
			msg = args[i++];
		}
	}
	
    
    @Override
	protected Packet dup() {
		return this;
	}

	@Override
	public Packet respond(SocketManager caller) {
		
		if(LoveSdk.getLoveSdk().getDefaultWearer() != null){
			if(imei.equals(LoveSdk.getLoveSdk().getDefaultWearer().imei)){
				SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerparaset", SocketManager.context, status, msg,imei);
			}
		}
		return super.respond(caller);
	}
}
