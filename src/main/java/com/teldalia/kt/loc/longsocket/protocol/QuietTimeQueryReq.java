/*
 * Builds the quiet-time query 9009 (Q_MUTE_RANGE) for one device. Only the imei is sent, for
 * example "&9009&<imei>".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 静音时段查询
 */
public class QuietTimeQueryReq extends Packet {

    public static final String CMD = "Q_MUTE_RANGE";

    private String imei;

    public QuietTimeQueryReq() {
        super(9009, CMD);
    }

    public QuietTimeQueryReq(String imei) {
        super(9009, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9009, imei);
    }
}
