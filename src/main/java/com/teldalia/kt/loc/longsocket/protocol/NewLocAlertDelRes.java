/*
 * Decodes the positional reply to a location deletion and broadcasts its status and errorMsg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 删除位置
 */
public class NewLocAlertDelRes extends Packet {

    public static final String CMD = "R_D_LOCATION_INFO";

    private String errorMsg;

    public NewLocAlertDelRes() {
        super(9077, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        try {
            status = args[idx++];
            // Unlike the other positional replies here, no request id is skipped, so the field
            // after status is the error text. It is read only when status is not "0"; success sets
            // errorMsg to an empty string.
            if(status.equals("0")){
                errorMsg = "";
            } else {
                errorMsg = args[idx++];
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertdeleted", SocketManager.context, status, errorMsg);
        return super.respond(sm);
    }
}
