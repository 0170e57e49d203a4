/*
 * Decodes the server's reply carrying a watch's dynamic validation code and its creation time.
 * respond passes the status, code, time and message to SendBroadcasts.sendCodeBoastcasts, which
 * means decodeArgs must run first to fill them in.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 手表动态码回复.
 */
public class DynamicCodeGetRes extends Packet {

    public static final String CMD = "R_G_TRACKER_VALIDATION_CODE";

    static class Para extends JSONResponseData {
        String code;
        String createdTime;
    }

    private Para para;
    private String msg;

    public DynamicCodeGetRes() {
        super(9017, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            DynamicCodeGetRes res = gson.fromJson(body, DynamicCodeGetRes.class);
            para = res.para;
            // A missing para object makes this line throw, and the exception is caught. para then
            // stays null, so respond sends null code and time.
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
        // Each para field is checked for null separately, so a failed decode still broadcasts the
        // status and msg with null code and time.
        SendBroadcasts.sendCodeBoastcasts("com.teldalia.kt.gettrackervc", SocketManager.context, status,
                para != null ? para.code : null, para != null ? para.createdTime : null, msg);
        return super.respond(sm);
    }
}
