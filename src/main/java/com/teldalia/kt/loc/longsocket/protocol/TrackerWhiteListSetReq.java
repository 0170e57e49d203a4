/*
 * Sets a watch's white-list mode: the constructor stores the imei and mode, and encodeArgs writes
 * them after the command code, so imei "A" with mode 1 gives "&9096&A&1".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 白名单开关设置
 */
public class TrackerWhiteListSetReq extends Packet {

    public static final String CMD = "E_WL";

    private String imei;
    private int mode;

    public TrackerWhiteListSetReq() {
        super(9096, CMD);
    }

    public TrackerWhiteListSetReq(String imei, int mode) {
        super(9096, CMD);
        this.imei = imei;
        this.mode = mode;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s", 9096, imei, mode);
    }
}
