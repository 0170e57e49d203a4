/*
 * Decodes the JSON reply to a location-alert update. Status and msg are taken from the parsed para
 * and broadcast under the same action that LocMarkUpdateRes uses for id 9057.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class LocAlertUpdateRes extends Packet {

    public static final String CMD = "R_U_JXTX";
    private String msg;
    private JSONResponseData para;

    public LocAlertUpdateRes() {
        super(9057, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String jsonStr) {
        Gson gson = new Gson();
        try {
            // Gson fills a separate instance rather than this one, so only the two copied fields
            // carry over; a missing para leaves both unchanged.
            LocAlertUpdateRes obj = gson.fromJson(jsonStr, LocAlertUpdateRes.class);
            status = obj.para.status;
            msg = obj.para.msg;
        } catch (Exception e) {
        }
    }

    @Override
    public Packet respond(SocketManager mgr) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertupdate", SocketManager.context, status, msg);
        return super.respond(mgr);
    }

}
