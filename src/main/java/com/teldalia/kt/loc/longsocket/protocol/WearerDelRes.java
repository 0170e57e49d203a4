/*
 * Reply to a watch delete. decodeArgs keeps the status and an optional message, and respond
 * broadcasts both under the wearerdel action before returning the base respond result.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 删除手表的回复；已删的宝贝由接收界面移出列表
 */
public class WearerDelRes extends Packet {

    public static final String CMD = "R_D_WEARER";

    private String msg;

    public WearerDelRes() {
        super(9019, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        // Cleared first, so a reply without a message leaves msg null rather than a value from an
        // earlier decode of this object.
        msg = null;
        try {
            // status, then the request id, then an optional message
            status = args[idx++];
            idx++;
            if (args.length > idx) {
                msg = args[idx++];
            }
        } catch (Exception e) {
            // A field array that is too short is only logged; status and msg keep whatever was set
            // before the failure.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerdel", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
