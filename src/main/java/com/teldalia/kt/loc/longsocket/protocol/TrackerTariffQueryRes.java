/*
 * Decodes the R_Q_TARIFFS reply to a tariff query and broadcasts its status and optional message
 * from respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 话费查询已受理的回复，结果另由 P_TARIFFS 推送
 */
public class TrackerTariffQueryRes extends Packet {

    public static final String CMD = "R_Q_TARIFFS";

    private String msg;

    public TrackerTariffQueryRes() {
        super(9094, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        msg = null;
        try {
            // status, then the request id, then an optional message
            status = args[idx++];
            // Skips the request id, which is not kept.
            idx++;
            // With only status and id present this test fails and msg stays null.
            if (args.length > idx) {
                msg = args[idx++];
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so respond runs even after a malformed reply.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackertariffquery", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
