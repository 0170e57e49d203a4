/*
 * Requests latest position data with command 9040; a watch imei gives '&9040&<imei>', while a null
 * imei, as left by the no-argument constructor, drops the field and encodes just '&9040'.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 获取手表最新定位数据 9040；imei 为 null 时获取所有手表的
 */
public class TrackerLDGetReq extends Packet {

    public static final String CMD = "Q_TLD";

    private String imei;

    public TrackerLDGetReq() {
        super(9040, CMD);
    }

    public TrackerLDGetReq(String imei) {
        super(9040, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        if (imei == null) {
            return String.format("&%s", 9040);
        }
        return String.format("&%s&%s", 9040, imei);
    }
}
