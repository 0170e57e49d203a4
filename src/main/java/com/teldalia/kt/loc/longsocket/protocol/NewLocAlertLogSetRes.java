/*
 * Parses the reply to the alert-log request and rebroadcasts the outcome. decodeArgs reads a
 * status: "0" gives an empty error message, and any other value makes the next argument the error
 * text. respond broadcasts the status and error under the newlocalertlogset action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 重置最新消息的响应
 */
public class NewLocAlertLogSetRes extends Packet {
    public static final String CMD = "R_C_PUSH_MESSAGE_HIS";

    private String errorMsg;

    public NewLocAlertLogSetRes() {
        super(9076, CMD);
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
            // A missing argument or a null status ends decoding here. The exception is logged, and
            // errorMsg keeps its earlier value.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertlogset", SocketManager.context, status, errorMsg);
        return super.respond(sm);
    }
}
