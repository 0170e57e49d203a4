/*
 * Decodes R_D_FRI, the reply to the bluetooth-friend delete request 9061. It reads the status,
 * skips the request id and takes an optional message. respond broadcasts these under
 * "com.teldalia.kt.trackerblufriendsdel", so decodeArgs has to have run before it.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 删除蓝牙好友的回复
 */
public class TrackerBluFriendsDelRes extends Packet {

    public static final String CMD = "R_D_FRI";

    private String msg;

    public TrackerBluFriendsDelRes() {
        super(9061, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        // Cleared so a missing message is broadcast as null.
        msg = null;
        try {
            // status, then the request id, then an optional message
            status = args[idx++];
            // Skips the request id.
            idx++;
            // A message is read only when a token follows the id. Otherwise msg stays null.
            if (args.length > idx) {
                msg = args[idx++];
            }
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerblufriendsdel", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
