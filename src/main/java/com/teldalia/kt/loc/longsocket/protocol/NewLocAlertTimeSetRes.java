/*
 * Decodes R_C_LOCATION_TIMES, the reply to the create-time-cycle request 9073, and passes its
 * outcome on as a broadcast. decodeArgs fills the inherited status and errorMsg from the argument
 * tokens. respond then sends both under the action "com.teldalia.kt.newlocalerttimeset", so
 * decoding has to run before respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 设置时间循环
 */
public class NewLocAlertTimeSetRes extends Packet {

    public static final String CMD = "R_C_LOCATION_TIMES";

    private String errorMsg;

    public NewLocAlertTimeSetRes() {
        super(9073, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        try {
            status = args[idx++];
            // Status "0" is success and carries no text. Any other status reads the next token as
            // the error text.
            if(status.equals("0")){
                errorMsg = "";
            } else {
                errorMsg = args[idx++];
            }
        } catch (Exception e) {
            // A missing token or a null status is only logged, and the fields keep whatever was
            // set before the failure.
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalerttimeset", SocketManager.context, status, errorMsg);
        return super.respond(sm);
    }
}
