/*
 * Decodes a daily-activity reply and, on status "0", replaces the activity list held by LoveSdk
 * with the parsed entries. The arguments are read as status, one skipped field, then a JSON array
 * or an error message. decodeArgs must run before respond, since respond only reads the status and
 * msg it sets.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.ActivityData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ActivityTargetGetRes extends Packet {
    public static final String CMD = "R_G_DAILY_ACTIVITY";
    private String msg;

    public ActivityTargetGetRes() {
        super(0x2344, CMD);
    }

    protected void decodeArgs(String[] args, int start, int end) {
        super.decodeArgs(args, start, end);
        int cc = start;
        status = args[cc++];
        cc++;
        if (status.equals("0")) {
            String strJson = args[cc++];
            try {
                // The shared list is replaced before parsing, so a parse failure leaves it empty
                // rather than holding the previous entries.
                LoveSdk.getLoveSdk().activities = new ArrayList<ActivityData>();
                Gson gson = new Gson();
                List<ActivityData> datas = gson.fromJson(strJson, new TypeToken<List<ActivityData>>() {
                }.getType());
                if (datas != null) {
                    for (ActivityData data : datas) {
                        // Entries without an activityDate are dropped, and a null result from Gson
                        // leaves the list empty.
                        if (data.activityDate != null)
                            LoveSdk.getLoveSdk().activities.add(data);
                    }
                }
                // On success msg is not set, so the broadcast sends a null message with status
                // "0".
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            msg = args[cc++];
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public Packet respond(SocketManager mgr) {
        if ("0".equals(status)) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.dailyactivityget", SocketManager.context, status, msg);//发送广播
        }
        return super.respond(mgr);
    }
}
