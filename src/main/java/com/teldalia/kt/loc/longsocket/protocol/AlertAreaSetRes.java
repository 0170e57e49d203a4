/*
 * Decodes the server's reply to an area-creation request. On success it records the new area under
 * the watch's imei in LoveSdk, then broadcasts the status, the message and that imei. The store
 * happens during decodeArgs, so it is done before respond sends the broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 设置防区回复; on success the new area id is kept as the wearer's area.
 */
public class AlertAreaSetRes extends Packet {

    public static final String CMD = "R_C_ALERT_AREA";

    static class Para extends JSONResponseData {
        String imei;
        String id;
    }

    private Para para;
    private String msg;

    public AlertAreaSetRes() {
        super(9024, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            AlertAreaSetRes res = gson.fromJson(body, AlertAreaSetRes.class);
            para = res.para;
            status = para.status;
            msg = para.msg;
            // Only the string "0" counts as success. Any other status skips addWearerArea, and the
            // broadcast still goes out.
            if ("0".equals(status)) {
                LoveSdk.getLoveSdk().addWearerArea(para.imei, para.id);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        // para is null when decoding failed before or at the para step, so the imei argument then
        // falls back to null instead of throwing.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alertareaset", SocketManager.context, status, msg, para != null ? para.imei : null);
        return super.respond(sm);
    }
}
