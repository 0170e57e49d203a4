/*
 * Turns the server's JSON reply to an alert-area enable or disable request into a status and
 * message, then passes both to the app as a broadcast. decodeArgs has to run before respond,
 * because respond only reads the fields that decoding sets.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 防区开关回复.
 */
public class AlertAreaEnableSetRes extends Packet {

    public static final String CMD = "R_ENABLE_ALERT_AREA";

    private JSONResponseData para;
    private String msg;

    public AlertAreaEnableSetRes() {
        super(9024, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            // Gson builds a temporary instance from the whole body, and only its para object is
            // kept. If para is missing, para ends up null and the next line throws, so status
            // keeps its earlier value.
            AlertAreaEnableSetRes res = gson.fromJson(body, AlertAreaEnableSetRes.class);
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alertareaenableset", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
