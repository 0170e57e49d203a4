/*
 * Handles a server push of family numbers for one device, which arrives as positional fields.
 * decodeArgs takes the imei, then a JSON array, and caches the array in LoveSdk.newFamilyNumbers
 * under that imei. respond broadcasts the status with an empty message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 新亲情号码推送：imei 和号码的 JSON 数组
 */
public class NewFamilyNumbersPush extends Packet {

    public static final String CMD = "P_FN_EX";

    public List<NewFamilyNumData> data;
    private String imei;

    public NewFamilyNumbersPush() {
        super(9082, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        try {
            imei = args[idx++];
            // The bare array is wrapped as {"data":...} so that Gson can fill this class's data
            // field.
            NewFamilyNumbersPush push = new Gson().fromJson("{\"data\":" + args[idx++] + "}", NewFamilyNumbersPush.class);
            data = push.data;
            LoveSdk.getLoveSdk().newFamilyNumbers.put(imei, data);
            // status is set to "0" only after the cache update succeeds. On a failure it keeps its
            // earlier value.
            status = "0";
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newfamilynumberpush", SocketManager.context, status, "");
        return super.respond(sm);
    }
}
