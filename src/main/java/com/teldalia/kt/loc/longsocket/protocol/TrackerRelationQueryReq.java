/*
 * Builds the request for one IMEI's tracker information (packet 9066, G_TRACKER_INFO).
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class TrackerRelationQueryReq extends Packet {
	public static final String CMD = "G_TRACKER_INFO";

	private String imei;

	public TrackerRelationQueryReq() {
		super(9066, CMD);
	}

	public TrackerRelationQueryReq(String imei) {
		super(9066, CMD);

		this.imei = imei;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		
		// For imei 123 the args read "&9066&123".
		return String.format("&%s&%s", 9066, imei);
	}
}
