/*
 * Decodes the server's answer to a contact-list query. A successful list is cached in
 * LoveSdk.newFamilyNumbers under the watch's imei, and respond then broadcasts the status and
 * message. The cache is written in decodeArgs, so it is already updated before the broadcast goes
 * out.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

import java.util.List;

/**
 * 手表通讯录查询回复; the list is kept in LoveSdk.newFamilyNumbers.
 */
public class CTTSQueryRes extends Packet {

    public static final String CMD = "R_MG_ALL_CTTS";

    static class Para extends JSONResponseData {
        String imei;
        List<NewFamilyNumData> ctts;
    }

    private Para para;
    private String msg;

    public CTTSQueryRes() {
        super(9068, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            CTTSQueryRes res = gson.fromJson(body, CTTSQueryRes.class);
            para = res.para;
            status = para.status;
            msg = para.msg;
            // Both a "0" status and a non-null ctts list are required. A failed query, or a
            // success without a list, keeps whatever was cached for that imei.
            if ("0".equals(status) && para.ctts != null) {
                LoveSdk.getLoveSdk().newFamilyNumbers.put(para.imei, para.ctts);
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newfamilynumberquery", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
