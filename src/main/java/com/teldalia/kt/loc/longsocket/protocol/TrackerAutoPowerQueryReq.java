/*
 * Builds the auto-power query 9088 (MQ_AUTO_POWER) for one device. Only the imei is sent, for
 * example "&9088&<imei>".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 定时开关机查询
 */
public class TrackerAutoPowerQueryReq extends Packet {

    public static final String CMD = "MQ_AUTO_POWER";

    private String imei;

    public TrackerAutoPowerQueryReq() {
        super(9088, CMD);
    }

    public TrackerAutoPowerQueryReq(String imei) {
        super(9088, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9088, imei);
    }
}
