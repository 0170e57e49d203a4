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
	
	/**
	 * Only the fixed number 9059 is encoded here. The imei field is not part of the arguments.
	 */
	@Override
	protected String encodeArgs() {
		return String.format("&%s", 9059);
	}
}
