/*
 * Decodes the positional reply to a family-number query and broadcasts its status and message. On
 * success it parses the returned array and caches it in LoveSdk.newFamilyNumbers under the imei
 * given in the reply. Otherwise it keeps an optional error text.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

/**
 * 新亲情号码查询的回复：成功时带 imei 和号码的 JSON 数组
 */
public class NewFamilyNumbersQueryRes extends Packet {

    public static final String CMD = "R_Q_FN_EX";

    private String msg;
    public List<NewFamilyNumData> data;

    public NewFamilyNumbersQueryRes() {
        super(9081, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        // Clearing msg first means a success broadcasts null rather than a message left over from
        // an earlier decode on this instance.
        msg = null;
        try {
            // status, then the request id, then the data on success or the error text otherwise
            status = args[idx++];
            idx++;
            if ("0".equals(status)) {
                String imei = args[idx++];
                NewFamilyNumbersQueryRes res = new Gson().fromJson("{\"data\":" + args[idx++] + "}", NewFamilyNumbersQueryRes.class);
                data = res.data;
                LoveSdk.getLoveSdk().newFamilyNumbers.put(imei, data);
            } else if (args.length > idx) {
                msg = args[idx++];
            }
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.newfamilynumberquery", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
