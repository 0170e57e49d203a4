/*
 * Reply to the wifi-to-location query. On success, decodeArgs parses the location list and swaps
 * it into the shared tracker data held by LoveSdk. respond then broadcasts status and msg on
 * "com.teldalia.kt.wifilocationquery". msg stays null on success, so listeners only receive text
 * for failures.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi转位置查询的回复：成功时带 imei 和已保存位置的 JSON 数组
 */
public class TrackerWifiLocQueryRes extends Packet {

    public static final String CMD = "R_Q_WIFI_LOCATION";

    private String msg;
    public List<WiFiData> data;

    public TrackerWifiLocQueryRes() {
        super(9049, CMD);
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
                // The array is wrapped in an object so Gson can fill this class's data field; the
                // throwaway instance only carries the list across.
                TrackerWifiLocQueryRes res = new Gson().fromJson("{\"data\":" + args[idx++] + "}", TrackerWifiLocQueryRes.class);
                data = res.data;
                // Without tracker data, the parsed list is kept only in this packet's data field.
                if (LoveSdk.getLoveSdk().trackerData != null) {
                    // The old entries for this imei are fetched before the new ones are added. The
                    // removeAll below, which matches by equals, then drops only the old set, so
                    // the watch's entries are replaced rather than doubled.
                    List<WiFiData> old = LoveSdk.getLoveSdk().trackerData.getWifiLocs(imei);
                    if (LoveSdk.getLoveSdk().trackerData.mWifiLocations == null) {
                        LoveSdk.getLoveSdk().trackerData.mWifiLocations = new ArrayList<WiFiData>();
                    }
                    if (old != null) {
                        LoveSdk.getLoveSdk().trackerData.mWifiLocations.removeAll(old);
                    }
                    if (data != null) {
                        LoveSdk.getLoveSdk().trackerData.mWifiLocations.addAll(data);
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wifilocationquery", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
