/*
 * Asks for a watch's work mode; encodeArgs writes timeId before imei, so timeId 5 and imei "A"
 * give "&9054&5&A".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 工作模式查询
 */
public class TrackerWorkModeQueryReq extends Packet {

    public static final String CMD = "Q_WORK_MODE";

    private int timeId;
    private String imei;

    public TrackerWorkModeQueryReq() {
        super(9054, CMD);
    }

    public TrackerWorkModeQueryReq(int timeId, String imei) {
        super(9054, CMD);
        this.timeId = timeId;
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s", 9054, timeId, imei);
    }
}
