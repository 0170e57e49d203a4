/*
 * Sends command 9091 to set one watch's contact mode as '&9091&<imei>&<mode>', so imei 123 with
 * mode 1 encodes as '&9091&123&1'; a null imei becomes the text null.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 联系人模式设置
 */
public class TrackerConnectModeSetReq extends Packet {

    public static final String CMD = "S_CONNECT_MODE";

    private String imei;
    private int mode;

    public TrackerConnectModeSetReq() {
        super(9091, CMD);
    }

    public TrackerConnectModeSetReq(String imei, int mode) {
        super(9091, CMD);
        this.imei = imei;
        this.mode = mode;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s", 9091, imei, mode);
    }
}
