/*
 * Decodes the JSON reply to a game setting and broadcasts its status and msg before handing back
 * to Packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 游戏设置回复.
 */
public class GameSetRes extends Packet {

    public static final String CMD = "R_SET_GAME";

    private JSONResponseData para;
    private String msg;

    public GameSetRes() {
        super(9051, CMD);
    }

    @Override
    protected void decodeArgs(String body) {
        Gson gson = new Gson();
        try {
            // Gson fills a throwaway instance whose para carries status and msg. If the body is
            // malformed or has no para, the exception is swallowed and status and msg stay as they
            // were.
            GameSetRes res = gson.fromJson(body, GameSetRes.class);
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
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.gameset", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
