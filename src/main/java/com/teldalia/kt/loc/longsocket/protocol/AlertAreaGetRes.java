/*
 * Decodes a reply listing alert areas and stores them under the current wearer in the SDK's
 * tracker data. After status, one field is skipped and the next holds one or more JSON objects,
 * which are wrapped so Gson can fill this class's data list. respond broadcasts status and msg
 * whether or not the reply succeeded.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.response.AlertAreaResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 获取电子围栏应答
 */
public class AlertAreaGetRes extends Packet {
    public static final String CMD = "R_G_ALERT_AREA";
    private AlertAreaResponseData para;
    private List<AlertArea> data;
    private String msg;

    public AlertAreaGetRes() {
        super(0x2341, CMD);
    }

    protected void decodeArgs(String[] args, int start, int end) {
        super.decodeArgs(args, start, end);
        int cc = start;
        status = args[cc++];
        if (status.equals("0")) {
            msg = "";
            Gson gson = new Gson();
            cc++;
            String param = args[cc++];
            // For example {"id":1},{"id":2} becomes {"data":[{"id":1},{"id":2}]}, which maps onto
            // the data field.
            param = "[" + param.trim() + "]";
            param = "{\"data\":" + param + "}";
            param = param.trim();
            AlertAreaGetRes info = gson.fromJson(param, AlertAreaGetRes.class);
            data = info.data;
            if (info != null && data != null && data.size() > 0) {
                // Areas are saved against LoveSdk's current wearer, not an id from the reply; an
                // empty list leaves stored areas as they were.
                LoveSdk.getLoveSdk().trackerData.setAlertAreas(LoveSdk.getLoveSdk().wearer.imei, LoveSdk.getLoveSdk().wearer.id, data);
            }
            return;
        } else {
            // On failure the element right after status is read as the message, without the skip
            // used on success.
            msg = args[cc++];
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public Packet respond(SocketManager mgr) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alertareaget", SocketManager.context, status, msg);//发送广播
        return super.respond(mgr);
    }
}
