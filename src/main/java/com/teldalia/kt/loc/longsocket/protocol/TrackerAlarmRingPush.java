/*
 * Handles the pushed alarm list P_ALARM_RING (9086). decodeArgs reads an imei and a JSON array of
 * alarms, stores the list in LoveSdk's alarmRings keyed by that imei and marks status "0". respond
 * then broadcasts the status under "com.teldalia.kt.alarmringpush" with an empty message.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 闹钟推送：imei 和闹钟的 JSON 数组
 */
public class TrackerAlarmRingPush extends Packet {

    public static final String CMD = "P_ALARM_RING";

    /**
     * Filled by Gson on a temporary instance while decoding, then copied onto this packet.
     */
    public List<AlarmRing> data;

    public TrackerAlarmRingPush() {
        super(9086, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        try {
            String imei = args[idx++];
            // The array token is wrapped as {"data":[...]} so Gson can map it onto the data field
            // of a temporary TrackerAlarmRingPush. For example, "[{...}]" becomes
            // {"data":[{...}]}.
            TrackerAlarmRingPush push = new Gson().fromJson("{\"data\":" + args[idx++] + "}", TrackerAlarmRingPush.class);
            data = push.data;
            LoveSdk.getLoveSdk().alarmRings.put(imei, data);
            // Set only after the list is stored, so a failed parse leaves status at its earlier
            // value.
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alarmringpush", SocketManager.context, status, "");
        return super.respond(sm);
    }
}
