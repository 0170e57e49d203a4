/*
 * Decodes the R_U_FRI reply to a friend update; respond relays its status and optional message as
 * a local broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 更新蓝牙好友的回复
 */
public class TrackerBluFriendsUpdateRes extends Packet {

    public static final String CMD = "R_U_FRI";

    private String msg;

    public TrackerBluFriendsUpdateRes() {
        super(9060, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        msg = null;
        try {
            // status, then the request id, then an optional message
            status = args[idx++];
            // Moves past the request id; its value is not kept on this packet.
            idx++;
            if (args.length > idx) {
                msg = args[idx++];
            }
        } catch (Exception e) {
            // A reply too short to hold a status throws an index exception that is only logged,
            // leaving status as super.decodeArgs set it and msg null.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerblufriendsupdate", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
