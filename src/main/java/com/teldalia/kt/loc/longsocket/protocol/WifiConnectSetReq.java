/*
 * Outbound request telling a watch which Wi-Fi network to join; encodeArgs sends 9103, imei,
 * network name and password, each after an '&' and in that order.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 设置手表连接的wifi
 */
public class WifiConnectSetReq extends Packet {

    public static final String CMD = "M_SET_WIFI";

    private String imei;
    private String wifi;
    private String pwd;

    public WifiConnectSetReq() {
        super(9103, CMD);
    }

    public WifiConnectSetReq(String imei, String wifi, String pwd) {
        super(9103, CMD);
        this.imei = imei;
        this.wifi = wifi;
        this.pwd = pwd;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&%s&%s", 9103, imei, wifi, pwd);
    }
}
