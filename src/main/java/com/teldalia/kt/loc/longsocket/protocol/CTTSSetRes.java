/*
 * Decodes the server's answer to a contact-list update. On success it caches the returned list in
 * LoveSdk.newFamilyNumbers under the imei, and respond then broadcasts the status and message. The
 * cache therefore already holds the new list when the broadcast arrives.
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
 * 手表通讯录设置回复.
 */
public class CTTSSetRes extends Packet {

    public static final String CMD = "R_MS_CTTS";

    static class Para extends JSONResponseData {
        String imei;
        List<NewFamilyNumData> ctts;
    }

    private Para para;
    private String msg;

    public CTTSSetRes() {
        super(9067, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            CTTSSetRes res = gson.fromJson(body, CTTSSetRes.class);
            para = res.para;
            status = para.status;
            msg = para.msg;
            // The cache is updated only for status "0" with a non-null ctts. The stored list is
            // the one the server sent back, not the list from the request.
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newfamilynumberset", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
