/*
 * Sets one watch's incoming call ring mode with command 9093; the int mode is written as decimal
 * text, so imei 123 with mode 2 gives '&9093&123&2'.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 来电提醒模式设置
 */
public class TrackerRingModeSetReq extends Packet {

    public static final String CMD = "S_RING_MODE";

    private String imei;
    private int mode;

    public TrackerRingModeSetReq() {
        super(9093, CMD);
    }

    public TrackerRingModeSetReq(String imei, int mode) {
        super(9093, CMD);
        this.imei = imei;
        this.mode = mode;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s", 9093, imei, mode);
    }
}
