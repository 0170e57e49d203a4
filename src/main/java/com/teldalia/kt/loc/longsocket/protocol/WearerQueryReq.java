/*
 * Outbound request for the watches linked to the account; it sends only its own code, as "&9021".
 */
package com.teldalia.kt.loc.longsocket.protocol;

/**
 * 查询关联的手表
 */
public class WearerQueryReq extends Packet {

    public static final String CMD = "Q_WEARER";

    public WearerQueryReq() {
        super(9021, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s", 9021);
    }
}
