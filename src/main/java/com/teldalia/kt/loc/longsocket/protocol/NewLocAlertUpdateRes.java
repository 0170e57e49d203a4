/*
 * Decodes the reply to the location update request. It reads a status, an id argument and a JSON
 * array, wrapping the array as {"data": ...} so Gson can fill this class's data list. respond
 * broadcasts the status under the newlocalertupdate action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.LocationAlertResponseData;
import com.teldalia.kt.loc.data.response.NewLocAlertResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 新版定位手表接口：更新位置
 */

public class NewLocAlertUpdateRes extends Packet {

    public static final String CMD = "R_U_LOCATION_INFO";
    private String msg;
    private LocationAlertResponseData para;
    private String jsonID;
    private String jsonData;

    public List<NewLocAlertResponseData> data;


    public NewLocAlertUpdateRes() {
        super(9072, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        // These three reads sit outside the try, so an args array that is too short throws out of
        // decodeArgs instead of being logged.
        status = args[idx++];
        jsonID = args[idx++];
        jsonData = args[idx++];
        jsonData = "{\"data\":" + jsonData + "}";
        Gson gson = new Gson();
        try {
            NewLocAlertUpdateRes res = gson.fromJson(jsonData,NewLocAlertUpdateRes.class);
            data = res.data;

        } catch (Exception e) {
            // Only the Gson step is guarded. On bad JSON the exception is logged, and data keeps
            // its earlier value.
            Log.e("SocketManager", e.toString());
        }


    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertupdate", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
