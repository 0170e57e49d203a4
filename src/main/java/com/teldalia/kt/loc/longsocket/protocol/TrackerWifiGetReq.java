/*
 * Asks for the wifi networks a watch has scanned; encodeArgs writes the stored imei after the
 * command code, so imei "A" becomes "&9097&A".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 获取手表扫描到的wifi
 */
public class TrackerWifiGetReq extends Packet {

    public static final String CMD = "G_TRACKER_WIFI";

    private String imei;

    public TrackerWifiGetReq() {
        super(9097, CMD);
    }

    public TrackerWifiGetReq(String imei) {
        super(9097, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9097, imei);
    }
}
