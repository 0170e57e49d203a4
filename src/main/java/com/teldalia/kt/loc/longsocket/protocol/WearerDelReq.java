/*
 * Outbound request to delete a watch; encodeArgs writes the packet code 9019 followed by the imei,
 * each field after an '&'.
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 删除手表
 */
public class WearerDelReq extends Packet {

    public static final String CMD = "D_WEARER";

    private String imei;

    public WearerDelReq() {
        super(9019, CMD);
    }

    public WearerDelReq(String imei) {
        super(9019, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9019, imei);
    }
}
