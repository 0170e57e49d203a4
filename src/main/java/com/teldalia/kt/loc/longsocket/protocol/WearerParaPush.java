/*
 * Handles a server-pushed parameter update (command "P_TC", number 9012). decodeArgs parses the
 * JSON body with Gson into a separate instance of this class, copies its status and msg, and
 * stores its parameter list under its imei. respond then broadcasts the status and msg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.data.response.WearerParaQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;

public class WearerParaPush extends Packet {

    public static final String CMD = "P_TC";

    public WearerParaQueryResponseData para;//json 封装对象
    private String msg;

    public WearerParaPush() {
        super(9012, CMD);
    }

    public WearerParaPush(String id, String cmd, String memberId, List<WearerPara> mWearerParas) {
        super(9012, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();

        try {
            // If the body lacks "para", recWrapper.para is null and the next line throws. The
            // empty catch then skips storing, and status and msg keep their earlier values.
            WearerParaPush recWrapper = gson.fromJson(body, WearerParaPush.class);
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerparapush", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
