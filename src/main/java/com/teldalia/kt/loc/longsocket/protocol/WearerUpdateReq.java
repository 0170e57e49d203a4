/*
 * Outbound request that updates a child's watch profile; encodeArgs sends "&9018&" followed by the
 * whole Wearer object serialized to JSON by a new Gson instance.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.Wearer;
import com.google.gson.Gson;

/**
 * 更新手表(宝贝资料)
 */
public class WearerUpdateReq extends Packet {

    public static final String CMD = "U_WEARER";

    private Wearer wearer;

    public WearerUpdateReq() {
        super(9018, CMD);
    }

    public WearerUpdateReq(Wearer wearer) {
        super(9018, CMD);
        this.wearer = wearer;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", 9018, new Gson().toJson(wearer));
    }
}
