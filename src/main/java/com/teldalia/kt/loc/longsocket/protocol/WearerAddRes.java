/*
 * Reply to adding a watch. On success, decodeArgs parses the new Wearer and appends it to the
 * bound-watch list in LoveSdk's tracker data, creating that data if absent. respond then
 * broadcasts status and msg on "com.teldalia.kt.weareradd".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.TrackerData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加手表的回复：成功时带新宝贝(Wearer)的 JSON 对象，加入已绑定的手表列表
 */
public class WearerAddRes extends Packet {

    public static final String CMD = "R_C_WEARER";

    private String msg;

    public WearerAddRes() {
        super(9017, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        // Cleared so that a success reply, which carries no text, does not pass on an earlier
        // message.
        msg = null;
        try {
            // status, then the request id, then the data on success or the error text otherwise
            status = args[idx++];
            idx++;
            if ("0".equals(status)) {
                Wearer wearer = new Gson().fromJson(args[idx++], Wearer.class);
                if (wearer != null) {
                    // With no tracker data yet, a new TrackerData is built around a one-item list
                    // holding this wearer.
                    if (LoveSdk.getLoveSdk().trackerData == null) {
                        List<Wearer> wearers = new ArrayList<Wearer>();
                        wearers.add(wearer);
                        LoveSdk.getLoveSdk().trackerData = new TrackerData(wearers);
                    } else {
                        // Existing tracker data may still lack a wearer list, so one is created
                        // before appending.
                        if (LoveSdk.getLoveSdk().trackerData.mWearers == null) {
                            LoveSdk.getLoveSdk().trackerData.mWearers = new ArrayList<Wearer>();
                        }
                        // There is no check for an entry already present, so the same reply
                        // decoded twice lists the wearer twice.
                        LoveSdk.getLoveSdk().trackerData.mWearers.add(wearer);
                    }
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.weareradd", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
