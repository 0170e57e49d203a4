/*
 * Handles the reply to a parameter set command (command "R_S_TC", number 9010). decodeArgs keeps
 * the parsed "para" object, and respond broadcasts its status and msg.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

public class WearerParaSetRes extends Packet{

    public static final String CMD = "R_S_TC";

    private JSONResponseData para;//json 封装对象

    public WearerParaSetRes() {
        super(9010, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();

        try {
            WearerParaSetRes recWrapper = gson.fromJson(body, WearerParaSetRes.class);
            // If parsing fails, or the body has no "para", this field stays null.
            para = recWrapper.para;

        } catch (Exception e) {

        }

    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        // When para is null, no broadcast is sent, but the base respond still runs.
        if (para != null) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.wearerparaset", SocketManager.context, para.status, para.msg);
        }
        return super.respond(sm);
    }
}
