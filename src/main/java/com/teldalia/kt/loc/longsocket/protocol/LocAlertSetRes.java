/*
 * Decodes the JSON reply to a location-alert create request. Gson maps the body onto a new
 * instance, status and msg are copied from its para, and respond broadcasts both before the base
 * response runs.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class LocAlertSetRes extends Packet {

    public static final String CMD = "R_C_JXTX";
    private String msg;
    private JSONResponseData para;

    public LocAlertSetRes() {
        super(9055, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String jsonStr) {
        Gson gson = new Gson();
        try {
            // A missing para makes the next line throw, and the catch absorbs it, so status and
            // msg keep their prior values.
            LocAlertSetRes obj = gson.fromJson(jsonStr, LocAlertSetRes.class);
            status = obj.para.status;
            msg = obj.para.msg;
        } catch (Exception e) {
        }
    }

    @Override
    public Packet respond(SocketManager mgr) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertset", SocketManager.context, status, msg);
        return super.respond(mgr);
    }

}
