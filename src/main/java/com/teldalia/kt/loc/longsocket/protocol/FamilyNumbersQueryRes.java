/*
 * Decodes the server's answer to a family-number query. On success it stores the numbers in
 * LoveSdk.familyNumbers under the watch's imei, and respond then broadcasts the status and
 * message. The store is made in decodeArgs, so it comes before the broadcast.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.List;

/**
 * 亲情号码查询回复; the numbers are kept in LoveSdk.familyNumbers.
 */
public class FamilyNumbersQueryRes extends Packet {

    public static final String CMD = "R_Q_FN";

    static class Para extends JSONResponseData {
        String imei;
        List<FamilyNumber> fns;
    }

    private Para para;
    private String msg;

    public FamilyNumbersQueryRes() {
        super(9005, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            FamilyNumbersQueryRes res = gson.fromJson(body, FamilyNumbersQueryRes.class);
            para = res.para;
            status = para.status;
            msg = para.msg;
            // The list is stored only when status is "0" and fns is present. Otherwise the earlier
            // entry for that imei remains, and the broadcast still reports the status.
            if ("0".equals(status) && para.fns != null) {
                LoveSdk.getLoveSdk().familyNumbers.put(para.imei, para.fns);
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
        // When decoding failed before status was set, this broadcast carries whatever status and
        // msg the packet already held.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.familynumberquery", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
