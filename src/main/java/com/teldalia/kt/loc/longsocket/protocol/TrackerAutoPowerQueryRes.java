/*
 * Decodes R_MQ_AUTO_POWER, the reply to the auto-power query 9088. On success it parses one JSON
 * object into AutoPowerResponseData and stores it in LoveSdk's autoPowerData by imei. On failure
 * it keeps the error text. respond broadcasts the status and msg under
 * "com.teldalia.kt.autopowerquery" once decoding is done.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 定时开关机查询的回复：成功时带一个 JSON 对象
 */
public class TrackerAutoPowerQueryRes extends Packet {

    public static final String CMD = "R_MQ_AUTO_POWER";

    private String msg;

    public TrackerAutoPowerQueryRes() {
        super(9088, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        // Cleared so success, or a failure without text, broadcasts null.
        msg = null;
        try {
            // status, then the request id, then the data on success or the error text otherwise
            status = args[idx++];
            // Skips the request id.
            idx++;
            // The constant-first comparison stays false for a null status.
            if ("0".equals(status)) {
                AutoPowerResponseData data = new Gson().fromJson(args[idx++], AutoPowerResponseData.class);
                // Data without an imei has no key and is not stored.
                if (data != null && data.imei != null) {
                    LoveSdk.getLoveSdk().autoPowerData.put(data.imei, data);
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.autopowerquery", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
