/*
 * Handles the server's KOT push, packet id 9043, by logging the current user out through the
 * socket manager before the base class builds its reply.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.google.gson.Gson;

public class KotPush extends Packet {

    public static final String CMD = "KOT";
    public KotPush() {
        super(9043, CMD );
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String jsonStr) {


        Gson gson = new Gson();
        try {
            KotPush obj = gson.fromJson(jsonStr, KotPush.class);
        } catch (Exception e) {
        }
    }

    @Override
    public Packet respond(SocketManager mgr) {

    	mgr.logout("");

        return super.respond(mgr);
    }

}
