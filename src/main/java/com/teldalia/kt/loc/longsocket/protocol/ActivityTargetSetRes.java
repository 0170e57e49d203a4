/*
 * Decodes the reply to setting an activity target by reading only its status argument, then leaves
 * the response to Packet's default handling without broadcasting.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;

public class ActivityTargetSetRes extends Packet {
    public static final String CMD = "R_S_ACT_CFG";
    private JSONResponseData para;

    public ActivityTargetSetRes() {
        super(0x2342, CMD);
    }

    protected void decodeArgs(String[] args, int start, int end) {
        super.decodeArgs(args, start, end);
        int cc = start;
        // Arguments after the status, including the skipped one, are not read.
        status = args[cc++];
        cc++;
        return;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public Packet respond(SocketManager mgr) {
        "0".equals(status);
        return super.respond(mgr);
    }
}
