/*
 * Handles a pushed alert-area update: the payload is parsed like the get reply, matched to a known
 * wearer by the first area's imei, and stored in tracker data. The first area's enabled flag is
 * then saved to preferences under key_area_on. Status becomes "0" only when a wearer is found; an
 * exception clears status and puts its text in msg. respond broadcasts on the same action as the
 * get reply.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.Areas;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子围栏推送
 */
public class AlertAreaPush extends Packet {
    public static final String CMD = "P_ALERT";
    private List<AlertArea> data;
    private String msg;

    public AlertAreaPush() {
        super(0x2341, CMD);
    }

    protected void decodeArgs(String[] args, int start, int end) {
        super.decodeArgs(args, start, end);
        int cc = start;
        try {
            Gson gson = new Gson();
            // There is no status argument here: the first element is skipped and the second
            // carries the area JSON.
            cc++;
            String param = args[cc++];
            param = "[" + param.trim() + "]";
            param = "{\"data\":" + param + "}";
            param = param.trim();
            AlertAreaPush info = gson.fromJson(param, AlertAreaPush.class);
            data = info.data;
            if (info != null && data != null && data.size() > 0) {
                Wearer w = LoveSdk.getLoveSdk().findWearer(data.get(0).imei);
                if (w != null) {
                    // A wearer with no area ids gets a one-entry list holding the first pushed
                    // area's id.
                    if (w.areas == null || w.areas.size() < 1) {
                        List<Areas> idList = new ArrayList<Areas>();
                        idList.add(new Areas(data.get(0).id));
                        w.areas = idList;
                    }

                    LoveSdk.getLoveSdk().trackerData.setAlertAreas(w.imei, w.id, data);
                    status = "0";
                    List<Map<String, String>> list = new ArrayList<>();
                    Map<String, String> map = new HashMap<>();
                    list = Utils.getPositionInfo(SocketManager.context, w.id, "key_area_on");
                    map.clear();
                    // The stored value is the imei with 1 or 0 appended, so imei "123" with
                    // enabled true gives "1231".
                    map.put(w.imei, w.imei + (data.get(0).enabled ? 1 : 0));
                    // map always holds this one entry, so the list read from preferences is
                    // replaced by it rather than extended.
                    if (map != null && map.size() > 0) {
                        list.clear();
                        list.add(map);
                    }
                    Utils.savePositionInfo(SocketManager.context, w.id, list, "key_area_on");
                }
            }
            // When there is no data or no wearer matches, status keeps its prior value and no
            // preferences change.
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            status = null;
            msg = ex.getMessage();
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public Packet respond(SocketManager mgr) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.alertareaget", SocketManager.context, status, msg);//发送广播
        return super.respond(mgr);
    }
}
