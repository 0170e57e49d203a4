/*
 * Builds the alarm query 9084 (Q_ALARM_RING) for one device. Only the imei is sent, for example
 * "&9084&<imei>".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 闹钟查询
 */
public class TrackerAlarmRingQueryReq extends Packet {

    public static final String CMD = "Q_ALARM_RING";

    private String imei;

    public TrackerAlarmRingQueryReq() {
        super(9084, CMD);
    }

    public TrackerAlarmRingQueryReq(String imei) {
        super(9084, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9084, imei);
    }
}
