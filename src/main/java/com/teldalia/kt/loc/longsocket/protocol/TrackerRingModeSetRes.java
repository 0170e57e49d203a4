/*
 * Decodes the R_S_RING_MODE reply to a ring mode change; respond passes status and message on as a
 * local broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 来电提醒模式设置的回复
 */
public class TrackerRingModeSetRes extends Packet {

    public static final String CMD = "R_S_RING_MODE";

    private String msg;

    public TrackerRingModeSetRes() {
        super(9093, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        msg = null;
        try {
            // status, then the request id, then an optional message
            status = args[idx++];
            // The request id is skipped and not stored.
            idx++;
            if (args.length > idx) {
                // msg was cleared above, so it stays null unless this extra field exists.
                msg = args[idx++];
            }
        } catch (Exception e) {
            // A reply with no status field ends here with only a log line.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.ringmodeset", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
