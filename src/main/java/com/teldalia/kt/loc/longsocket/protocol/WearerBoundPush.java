/*
 * Inbound long-socket push about a change in a watch's binding. decodeArgs reads the inherited
 * status and an imei, and respond broadcasts both through SendBroadcasts before returning what the
 * base Packet respond gives.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 手表绑定关系变化的推送：类型("1" 为本账号被解除绑定)和 imei
 */
public class WearerBoundPush extends Packet {

    public static final String CMD = "P_WADC";

    private String imei;

    public WearerBoundPush() {
        super(9024, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        try {
            status = args[idx++];
            // The imei field is optional: a push that carries only a status leaves imei as an
            // empty string, not null.
            imei = args.length > idx ? args[idx++] : "";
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerboundpush", SocketManager.context, status, imei);
        return super.respond(sm);
    }
}
