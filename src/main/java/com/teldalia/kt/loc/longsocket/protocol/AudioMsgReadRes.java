/*
 * Reads the server's JSON reply to a voice read notice and keeps only the status nested in its
 * para object; respond adds nothing beyond the base handling.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.JSONResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.google.gson.Gson;

/**
 * 语音消息已读信息回送发送请求<p>
 * Version: R_ASD<p>
 * Direction: Client to Server<p>
 * Type: response<p>
 * Content: &(返回状态码，byte[])
 * Code: 语音消息已读回复
 */
public class AudioMsgReadRes extends Packet {

    public static final String CMD = "R_ARD";

    private JSONResponseData para;

    public AudioMsgReadRes() {
        super(9046, CMD);
    }

    @Override
    protected void decodeArgs(String s) {

        Gson gson = new Gson();
        try {
            // Gson builds a separate instance from s; if parsing throws or para is absent, the
            // exception is caught and status keeps its prior value.
            AudioMsgReadRes res = gson.fromJson(s, AudioMsgReadRes.class);
            status = res.para.status;
        } catch (Exception e) {
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        if ("0".equals(status)) {

        }
        return super.respond(socketManager);
    }

}
