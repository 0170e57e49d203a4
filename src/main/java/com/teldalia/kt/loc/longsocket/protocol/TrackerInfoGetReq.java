/*
 * Asks for one watch's model and version with command 9092, encoded as '&9092&<imei>'; a null imei
 * is written as the text null.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 手表信息查询(型号、版本)
 */
public class TrackerInfoGetReq extends Packet {

    public static final String CMD = "Q_TRACKER_INFO";

    private String imei;

    public TrackerInfoGetReq() {
        super(9092, CMD);
    }

    public TrackerInfoGetReq(String imei) {
        super(9092, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9092, imei);
    }
}
