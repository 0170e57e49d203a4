/*
 * Requests history data for one watch with command 9042; imei and the info string are appended
 * unchanged, so imei 123 with info abc encodes as '&9042&123&abc'.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 获取手表历史数据 9042
 */
public class TrackerHistoryGetReq extends Packet {

    public static final String CMD = "Q_LOCATION";

    private String imei;
    private String info;

    public TrackerHistoryGetReq() {
        super(9042, CMD);
    }

    public TrackerHistoryGetReq(String imei, String info) {
        super(9042, CMD);
        this.imei = imei;
        this.info = info;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s", 9042, imei, info);
    }
}
