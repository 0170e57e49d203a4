/*
 * Decodes the server's reply to a family-number update and reports it by broadcast. decodeArgs
 * parses the JSON body with Gson, copies status and msg out of para, and on success caches the
 * returned numbers in LoveSdk. respond then broadcasts status and msg before deferring to Packet.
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
 * 亲情号码设置回复.
 */
public class FamilyNumbersSetRes extends Packet {

    public static final String CMD = "R_S_FN";

    static class Para extends JSONResponseData {
        String imei;
        List<FamilyNumber> fns;
    }

    private Para para;
    private String msg;

    public FamilyNumbersSetRes() {
        super(9004, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            // A temporary instance is filled only to reach its para. If para is absent, the null
            // dereference lands in the catch and status keeps its earlier value.
            FamilyNumbersSetRes res = gson.fromJson(body, FamilyNumbersSetRes.class);
            para = res.para;
            status = para.status;
            msg = para.msg;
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.familynumberset", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
