/*
 * Builds the friend-list query request with number 9063. encodeArgs emits that number and the imei
 * as two '&'-prefixed fields, so imei "123" gives "&9063&123". The no-argument constructor leaves
 * imei null, which formats as "null".
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class TrackerBluFriendsQueryReq extends Packet{

	public static final String CMD = "Q_FRI";
	
	private String imei;
	
	public TrackerBluFriendsQueryReq(){
		super(9063,CMD);
	}
	
	public TrackerBluFriendsQueryReq(String imei){
		super(9063,CMD);
		this.imei = imei;
	}
	
	@Override
	protected Packet dup() {
		return this;
	}
	
	@Override
	protected String encodeArgs() {
		return String.format("&%s&%s", 9063, imei);
	}
}
