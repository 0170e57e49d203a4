/*
 * Queries the time ranges of one watch with command 9007, encoded as '&9007&<imei>'; the same
 * number 9007 is also used by the P_FORBID_RANGE push packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 禁行时段查询
 */
public class TrackerForbidTimeQueryReq extends Packet {

    public static final String CMD = "Q_FORBID_RANGE";

    private String imei;

    public TrackerForbidTimeQueryReq() {
        super(9007, CMD);
    }

    public TrackerForbidTimeQueryReq(String imei) {
        super(9007, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9007, imei);
    }
}
