/*
 * Outgoing reset request for one device. encodeArgs yields "&9058&imei", which is sent after the
 * command name RESET_TRACKER, and no reply handling is defined here.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class RestSetReq extends Packet {

    public static final String CMD = "RESET_TRACKER";

    private String imei;

    public RestSetReq() {
        super(9058, CMD);

    }

    public RestSetReq(String imei) {
        super(9058, CMD);

        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9058, this.imei);
    }
}
