/*
 * Asks for the wifi-to-location entries saved for one watch; encodeArgs writes the imei after the
 * command code, giving "&9049&A" for imei "A".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * wifi转位置查询
 */
public class TrackerWifiLocQueryReq extends Packet {

    public static final String CMD = "Q_WIFI_LOCATION";

    private String imei;

    public TrackerWifiLocQueryReq() {
        super(9049, CMD);
    }

    public TrackerWifiLocQueryReq(String imei) {
        super(9049, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9049, imei);
    }
}
