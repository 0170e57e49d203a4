/*
 * Asks for all members bound to a watch; encodeArgs writes the imei after the command code, e.g.
 * "&9024&A".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 查询手表绑定的所有成员
 */
public class WearerBoundGetReq extends Packet {

    public static final String CMD = "WEARER_GET_ALL_BINDINGS";

    private String imei;

    public WearerBoundGetReq() {
        super(9024, CMD);
    }

    public WearerBoundGetReq(String imei) {
        super(9024, CMD);
        this.imei = imei;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9024, imei);
    }
}
