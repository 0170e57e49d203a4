/*
 * Asks for a watch's wish wall; encodeArgs writes the stored imei after the command code, e.g.
 * "&9098&A" for imei "A".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 获取心愿墙
 */
public class TrackerWishesGetReq extends Packet {

    public static final String CMD = "Q_WISHES";

    private String imei;

    public TrackerWishesGetReq() {
        super(9098, CMD);
    }

    public TrackerWishesGetReq(String imei) {
        super(9098, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9098, imei);
    }
}
