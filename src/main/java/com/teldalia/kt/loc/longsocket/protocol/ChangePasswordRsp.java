/*
 * Decodes the server's answer to a password change and broadcasts the status and message. respond
 * relies on decodeArgs having run first to set these fields.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 修改密码回复.
 */
public class ChangePasswordRsp extends Packet {

    public static final String CMD = "R_U_PASSWORD";

    private JSONResponseData para;
    private String msg;

    public ChangePasswordRsp() {
        super(9003, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            ChangePasswordRsp res = gson.fromJson(body, ChangePasswordRsp.class);
            // A reply without para leaves para null and throws on the next line, which is caught,
            // so status keeps its previous value.
            para = res.para;
            status = para.status;
            msg = para.msg;
        } catch (Exception e) {
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.passwordchange", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
