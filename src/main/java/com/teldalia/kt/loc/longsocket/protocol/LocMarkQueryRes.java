/*
 * Decodes the JSON reply to a mark query, stores the returned marks and broadcasts the outcome.
 * decodeArgs reads status, msg, wearerId and the mark list from para. On success the list goes
 * into LoveSdk's tracker data for that wearer, and respond then broadcasts status and msg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.List;

/**
 * 位置标记查询回复; the marks replace the wearer's marks in the tracker data.
 */
public class LocMarkQueryRes extends Packet {

    public static final String CMD = "R_Q_LOC_MARK";

    static class Para extends JSONResponseData {
        String wearerId;
        List<LocationMark> locs;
    }

    private Para para;
    private String msg;

    public LocMarkQueryRes() {
        super(9032, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            LocMarkQueryRes res = gson.fromJson(body, LocMarkQueryRes.class);
            para = res.para;
            status = para.status;
            msg = para.msg;
            // The store is skipped unless status is exactly "0" and tracker data already exists. A
            // null locs list is passed on as it is.
            if ("0".equals(status) && LoveSdk.getLoveSdk().trackerData != null) {
                LoveSdk.getLoveSdk().trackerData.setLocationMarks(para.wearerId, para.locs);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.locmarkquery", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
