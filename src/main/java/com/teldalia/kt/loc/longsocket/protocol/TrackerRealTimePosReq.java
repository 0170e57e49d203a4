/*
 * Asks one watch to locate itself now with command 9099; the int flag is sent as decimal text, so
 * imei 123 with flag 1 encodes as '&9099&123&1'.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 请求手表立即定位，新位置由 TLD 推送
 */
public class TrackerRealTimePosReq extends Packet {

    public static final String CMD = "S_REALTIME_POS";

    private String imei;
    private int flag;

    public TrackerRealTimePosReq() {
        super(9099, CMD);
    }

    public TrackerRealTimePosReq(String imei, int flag) {
        super(9099, CMD);
        this.imei = imei;
        this.flag = flag;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s", 9099, imei, flag);
    }
}
