/*
 * Decodes the JSON reply to a location-alert query. Gson maps the body onto a fresh instance,
 * whose para supplies status, msg and the alert list, and that list is passed to the SDK. respond
 * then broadcasts status and msg to the app.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.response.LocationAlertResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class LocAlertQueryRes extends Packet {

    public static final String CMD = "R_Q_JXTX";
    private String msg;
    public List<LocationAlertData> data;
    private LocationAlertResponseData para;

    public LocAlertQueryRes() {
        super(9056, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String jsonStr) {
        Gson gson = new Gson();
        try {
            // If para is missing, the resulting exception is caught before status, msg or the
            // SDK's alert list are touched, so all three keep their earlier state.
            LocAlertQueryRes obj = gson.fromJson(jsonStr, LocAlertQueryRes.class);
            status = obj.para.status;
            msg = obj.para.msg;
            LoveSdk.getLoveSdk().updateLocationAlerts(obj.para.localert);
        } catch (Exception e) {
        }
    }

    @Override
    public Packet respond(SocketManager mgr) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertget", SocketManager.context, status, msg);
        return super.respond(mgr);
    }

}
