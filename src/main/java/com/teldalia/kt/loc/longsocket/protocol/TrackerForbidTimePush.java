/*
 * Handles a pushed list of time ranges: the JSON array is parsed with Gson into
 * QuietTimeQueryResponseData items, each item's mrs is cached in LoveSdk.quietTimes under its
 * imei, and respond broadcasts status together with the raw JSON text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

// 主动推送禁行时段信息
public class TrackerForbidTimePush extends Packet {
    public static final String CMD = "P_FORBID_RANGE";

    private String msg;

    public TrackerForbidTimePush() {
        super(9007, CMD);
    }

    @Override
    protected void decodeArgs(String[] data, int index, int size) {
        super.decodeArgs(data, index, size);
        try {
            this.msg = data[index++];
            // Status is set to 0 before parsing, so even a push whose JSON cannot be parsed
            // broadcasts 0 with its raw text; the empty catch hides such failures.
            this.status = "0";
            Type type = new TypeToken<List<QuietTimeQueryResponseData>>() {
            }.getType();
            List<QuietTimeQueryResponseData> results = new Gson().fromJson(msg, type);
            if (results != null) {
                for (QuietTimeQueryResponseData result : results) {
                    // Items without an imei are skipped because they have no key to be stored
                    // under.
                    if (result.imei != null) {
                        LoveSdk.getLoveSdk().quietTimes.put(result.imei, result.mrs);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager cmdWorker) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.quiettimepush", SocketManager.context, status, msg);
        return super.respond(cmdWorker);
    }
}
