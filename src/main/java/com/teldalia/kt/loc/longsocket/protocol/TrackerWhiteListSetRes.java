/*
 * Reply to the white-list mode request. decodeArgs takes the status and an optional message from
 * the split arguments. respond then broadcasts both on "com.teldalia.kt.whitelistset" and returns
 * the superclass result.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 白名单开关设置的回复
 */
public class TrackerWhiteListSetRes extends Packet {

    public static final String CMD = "R_E_WL";

    private String msg;

    public TrackerWhiteListSetRes() {
        super(9096, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        // Cleared first so that a reply without message text never keeps the text of an earlier
        // decode on this same instance.
        msg = null;
        try {
            // status, then the request id, then an optional message
            status = args[idx++];
            // Skips the request id without reading it.
            idx++;
            if (args.length > idx) {
                msg = args[idx++];
            }
        } catch (Exception e) {
            // An index past the end of the array lands here and is only logged, so msg stays null
            // and status keeps whatever it held.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.whitelistset", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
