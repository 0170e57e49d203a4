/*
 * Parses the reply to the time-period delete request. decodeArgs reads a status: "0" gives an
 * empty error message, and any other value makes the next argument the error text. respond
 * broadcasts both under the newlocalerttimedeleted action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 删除时间循环
 */
public class NewLocAlertTimeDelRes extends Packet {
    public static final String CMD = "R_D_LOCATION_TIMES";

    private String errorMsg;

    public NewLocAlertTimeDelRes() {
        super(9075, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        try {
            status = args[idx++];
            if(status.equals("0")){
                errorMsg = "";
            } else {
                errorMsg = args[idx++];
            }
        } catch (Exception e) {
            // A missing argument or a null status is only logged, and errorMsg keeps its earlier
            // value.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalerttimedeleted", SocketManager.context, status, errorMsg);
        return super.respond(sm);
    }
}
