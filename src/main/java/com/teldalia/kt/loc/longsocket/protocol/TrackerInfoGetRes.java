/*
 * Decodes the 9092 reply: on status 0 the JSON payload is read with Gson as a LoginResponseData
 * and three of its fields are cached in LoveSdk maps keyed by the watch imei, otherwise the
 * trailing field is kept as the error message; respond then broadcasts status and message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.LoginResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 手表信息查询的回复：成功时带手表的型号和版本
 */
public class TrackerInfoGetRes extends Packet {

    public static final String CMD = "R_Q_TRACKER_INFO";

    private String msg;

    public TrackerInfoGetRes() {
        super(9092, CMD);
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
                LoginResponseData info = new Gson().fromJson(args[idx++], LoginResponseData.class);
                // Data is cached only when Gson produced an object with an imei, since each map is
                // keyed by it; productId goes to trackerModels, sVer to trackerVersions and fVer
                // to trackerRemarks.
                if (info != null && info.imei != null) {
                    LoveSdk.getLoveSdk().trackerModels.put(info.imei, info.productId);
                    LoveSdk.getLoveSdk().trackerVersions.put(info.imei, info.sVer);
                    LoveSdk.getLoveSdk().trackerRemarks.put(info.imei, info.fVer);
                }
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerinfoget", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
