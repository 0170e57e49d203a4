/*
 * Sets one watch's time format with command 9095; mode is an int written as decimal text, so imei
 * 123 with mode 1 encodes as '&9095&123&1'.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 手表时间制式(12/24小时)设置
 */
public class TrackerTimeModeSetReq extends Packet {

    public static final String CMD = "SET_TIME_MODE";

    private String imei;
    private int mode;

    public TrackerTimeModeSetReq() {
        super(9095, CMD);
    }

    public TrackerTimeModeSetReq(String imei, int mode) {
        super(9095, CMD);
        this.imei = imei;
        this.mode = mode;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s", 9095, imei, mode);
    }
}
