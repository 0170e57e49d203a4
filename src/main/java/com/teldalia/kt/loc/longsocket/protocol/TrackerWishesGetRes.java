/*
 * Reply to the wish-wall query: on success decodeArgs parses the JSON object and stores its list
 * in LoveSdk's wishes map, and respond broadcasts status and msg on
 * "com.teldalia.kt.trackerwishes". msg stays null on success.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.TrackerWishesResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 心愿墙查询的回复：成功时带与 P_WISHES 相同的 JSON 对象
 */
public class TrackerWishesGetRes extends Packet {

    public static final String CMD = "R_Q_WISHES";

    private String msg;

    public TrackerWishesGetRes() {
        super(9098, CMD);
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
                TrackerWishesResponseData data = new Gson().fromJson(args[idx++], TrackerWishesResponseData.class);
                // The whole list is filed under the imei of its first entry. An empty or missing
                // list stores nothing and leaves any earlier list for that watch in place.
                if (data != null && data.list != null && data.list.size() > 0) {
                    LoveSdk.getLoveSdk().wishes.put(data.list.get(0).imei, data.list);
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerwishes", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
