/*
 * Handles the pushed auto-power schedule P_AUTO_POWER (9090). decodeArgs parses one JSON object
 * into AutoPowerResponseData and stores it in LoveSdk's autoPowerData under its imei. respond then
 * broadcasts the status under "com.teldalia.kt.autopowerpush" with an empty message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 定时开关机推送：一个 JSON 对象
 */
public class TrackerAutoPowerPush extends Packet {

    public static final String CMD = "P_AUTO_POWER";

    public TrackerAutoPowerPush() {
        super(9090, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        try {
            AutoPowerResponseData data = new Gson().fromJson(args[idx++], AutoPowerResponseData.class);
            // A null result, or an object without an imei, is not stored but is still reported
            // with status "0".
            if (data != null && data.imei != null) {
                LoveSdk.getLoveSdk().autoPowerData.put(data.imei, data);
            }
            // Reached only if parsing did not throw. A parse error leaves status unchanged and is
            // logged instead.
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.autopowerpush", SocketManager.context, status, "");
        return super.respond(sm);
    }
}
