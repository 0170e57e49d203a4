/*
 * Asks for a watch's online-care mode settings; encodeArgs writes the stored imei after the
 * command code, e.g. "&9052&A" for imei "A".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 在线关爱模式查询
 */
public class TrackerWorkModeHVQueryReq extends Packet {

    public static final String CMD = "Q_WORK_MODE_HV";

    private String imei;

    public TrackerWorkModeHVQueryReq() {
        super(9052, CMD);
    }

    public TrackerWorkModeHVQueryReq(String imei) {
        super(9052, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9052, imei);
    }
}
