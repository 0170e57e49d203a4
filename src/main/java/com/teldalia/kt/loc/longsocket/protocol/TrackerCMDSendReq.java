/*
 * Builds a generic command request with number 9010. encodeArgs emits three '&'-prefixed fields:
 * an id made of CMD_TITLE, cmdKey, CMD_SEPARATOR and imei, then the imei, then the message. The
 * imei after the separator is what TrackerCMDSendRes splits out again. With the one-argument
 * constructor, imei and message are null and format as "null".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.LongSocketCmd;

public class TrackerCMDSendReq extends Packet{

	protected final static String CMD = "CMD";
	private String cmdKey=null;
	private String message = null;
	private String imei = null;

	public TrackerCMDSendReq(String cmdKey) {
		super(9010, CMD);
		this.cmdKey = cmdKey;
	}
	
	public TrackerCMDSendReq(String cmdKey,String imei,String message){
		super(9010, CMD);
		this.cmdKey = cmdKey;
		this.message = message;
		this.imei = imei;
	}

	@Override
	protected Packet dup() {
		return this;
	}
	
	@Override
	protected String encodeArgs(){
		return String.format("&%s&%s&%s",LongSocketCmd.CMD_TITLE+cmdKey+LongSocketCmd.CMD_SEPARATOR+imei, imei,message);
	}
}
