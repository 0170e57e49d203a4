/*
 * Handles the contact-list push that the server sends for a watch. decodeArgs stores the pushed
 * list in LoveSdk.newFamilyNumbers under the watch's imei, and respond then broadcasts the status
 * and message. Because the store happens during decoding, it is complete before the broadcast is
 * sent.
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
 * 手表通讯录推送.
 */
public class CTTSPush extends Packet {

    public static final String CMD = "P_CTTS";

    static class Para extends JSONResponseData {
        String imei;
        List<NewFamilyNumData> ctts;
    }

    private Para para;
    private String msg;

    public CTTSPush() {
        super(9069, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            CTTSPush res = gson.fromJson(body, CTTSPush.class);
            para = res.para;
            status = para.status;
            msg = para.msg;
            // Unlike the query and set replies, this store does not check status. Any non-null
            // list is kept, and an absent one leaves the stored entry untouched.
            if (para.ctts != null) {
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newfamilynumberpush", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
