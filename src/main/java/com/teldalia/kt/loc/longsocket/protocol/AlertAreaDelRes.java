/*
 * Decodes an alert-area deletion reply given as a single JSON string and broadcasts its status and
 * message. The string is parsed into another instance of this class, and status and msg are copied
 * from its para field.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.AlertAreaResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 删除电子围栏应答
 */
public class AlertAreaDelRes extends Packet {
    public static final String CMD = "R_D_ALERT_AREA";
    private String msg;
    private AlertAreaResponseData para;

    public AlertAreaDelRes() {
        super(0x235D, CMD);
    }

    protected void decodeArgs(String area) {
        Gson gson = new Gson();
        try {
            // A parse error or a missing para leaves status and msg unchanged, and respond still
            // broadcasts them.
            AlertAreaDelRes info = gson.fromJson(area, AlertAreaDelRes.class);
            status = info.para.status;
            msg = info.para.msg;
        } catch (Exception ex) {
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public Packet respond(SocketManager mgr) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alertareadel", SocketManager.context, status, msg);//发送广播
        return super.respond(mgr);
    }
}
