/*
 * Reply listing a watch's bound members: on success decodeArgs reads the imei and the member array
 * and stores the list in LoveSdk's wearersByImei map, and respond broadcasts status and msg on
 * "com.teldalia.kt.wearerboundget".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 查询手表绑定成员的回复：成功时带 imei 和成员(Wearer)的 JSON 数组
 */
public class WearerBoundGetRes extends Packet {

    public static final String CMD = "R_WEARER_GET_ALL_BINDINGS";

    private String msg;
    public List<Wearer> data;

    public WearerBoundGetRes() {
        super(9024, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        msg = null;
        try {
            // status, then the request id, then the data on success or the error text otherwise
            status = args[idx++];
            idx++;
            if ("0".equals(status)) {
                String imei = args[idx++];
                // The array is wrapped as {"data":...} so Gson can fill this class's data field
                // through a throwaway instance.
                WearerBoundGetRes res = new Gson().fromJson("{\"data\":" + args[idx++] + "}", WearerBoundGetRes.class);
                data = res.data;
                // Replaces any earlier list for this imei; an array text of "null" stores null.
                LoveSdk.getLoveSdk().wearersByImei.put(imei, data);
            } else if (args.length > idx) {
                msg = args[idx++];
            }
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerboundget", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
