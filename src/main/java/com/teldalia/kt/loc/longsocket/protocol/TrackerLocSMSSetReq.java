/*
 * Sets the SMS location switch of one watch with command 9062; flag is a string sent as is, so
 * imei 123 with flag 1 encodes as '&9062&123&1'.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 短信定位开关设置
 */
public class TrackerLocSMSSetReq extends Packet {

    public static final String CMD = "S_SMS_LOC";

    private String imei;
    private String flag;

    public TrackerLocSMSSetReq() {
        super(9062, CMD);
    }

    public TrackerLocSMSSetReq(String imei, String flag) {
        super(9062, CMD);
        this.imei = imei;
        this.flag = flag;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s", 9062, imei, flag);
    }
}
