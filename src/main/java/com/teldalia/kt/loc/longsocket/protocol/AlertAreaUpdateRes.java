/*
 * Decodes the server's reply to an area-update request and broadcasts its status and message,
 * together with the watch imei when one was parsed. decodeArgs fills para, status and msg, and
 * respond then reads them.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 更新防区回复.
 */
public class AlertAreaUpdateRes extends Packet {

    public static final String CMD = "R_U_ALERT_AREA";

    static class Para extends JSONResponseData {
        String imei;
    }

    private Para para;
    private String msg;

    public AlertAreaUpdateRes() {
        super(9054, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            AlertAreaUpdateRes res = gson.fromJson(body, AlertAreaUpdateRes.class);
            para = res.para;
            // A body without para leaves para null and throws on this line. The catch swallows the
            // error, and respond then passes a null imei.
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alertareaupdate", SocketManager.context, status, msg, para != null ? para.imei : null);
        return super.respond(sm);
    }
}
