/*
 * Handles the reply to a parameter query (command "R_Q_TC", number 9011). decodeArgs parses the
 * body with Gson into a temporary instance, takes its status and msg, and stores the returned
 * parameter list under its imei. respond broadcasts the status and msg on the query-result action.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.data.response.WearerParaQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class WearerParaQueryRes extends Packet {

    public static final String CMD = "R_Q_TC";

    private WearerParaQueryResponseData para;//json 封装对象
    private String msg;

    public WearerParaQueryRes() {
        super(9011, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();

        try {
            // A body without "para" makes the next dereference throw. The catch then skips
            // storing, and the broadcast reuses the earlier status and msg.
            WearerParaQueryRes recWrapper = gson.fromJson(body, WearerParaQueryRes.class);
            status = recWrapper.para.status ;
            msg = recWrapper.para.msg ;

            List<WearerPara> mWearerParas = recWrapper.para.sets;
            String imei = recWrapper.para.imei;
            LoveSdk.getLoveSdk().trackerData.setWearerSets(imei, mWearerParas);
        } catch (Exception e) {
        }

    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerparaquery", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
