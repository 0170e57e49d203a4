/*
 * Reply to the scanned-wifi request: decodeArgs turns a successful reply into JSON text held in
 * msg, and respond broadcasts status and msg on "com.teldalia.kt.trackerwifiget" before returning
 * the superclass result.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.List;

/**
 * 获取手表wifi的回复：成功时 msg 为 {"data":[wifi...]}，接收方用本类解析
 */
public class TrackerWifiGetRes extends Packet {

    public static final String CMD = "R_G_TRACKER_WIFI";

    private String msg;
    /**
     * decodeArgs never sets this; Gson fills it when the wrapped msg text is parsed into this
     * class.
     */
    public List<WiFiData> data;

    public TrackerWifiGetRes() {
        super(9097, CMD);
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
                // Wraps the raw array so that it parses as an object, e.g. "[{...}]" becomes
                // "{\"data\":[{...}]}". If the data argument is missing, this throws and msg stays
                // null.
                msg = "{\"data\":" + args[idx++] + "}";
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackerwifiget", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
