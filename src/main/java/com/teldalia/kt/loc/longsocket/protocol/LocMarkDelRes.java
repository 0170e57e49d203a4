/*
 * Decodes the JSON reply to a mark deletion and broadcasts its status and msg before returning to
 * Packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 删除位置标记回复.
 */
public class LocMarkDelRes extends Packet {

    public static final String CMD = "R_D_LOC_MARK";

    private JSONResponseData para;
    private String msg;

    public LocMarkDelRes() {
        super(9031, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            // Only para is read from the parsed copy. If the body is not valid JSON or lacks para,
            // the exception is swallowed and status and msg keep their prior values.
            LocMarkDelRes res = gson.fromJson(body, LocMarkDelRes.class);
            para = res.para;
            status = para.status;
            msg = para.msg;
        } catch (Exception e) {
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.locmarkdel", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
