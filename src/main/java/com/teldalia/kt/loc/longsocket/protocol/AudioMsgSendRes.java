/*
 * Handles the server's reply to a sent voice message. The JSON reply is parsed into para, and when
 * status is "0" the local database record for that device IMEI and audio ID is set to send state 2
 * under an account value taken from shared preferences. A success broadcast follows only once the
 * database reports the change.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.AudioMsgResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

/**
 * 发送语音请求<p>
 * Version: R_SAU<p>
 * Direction: Client to Server<p>
 * Type: response<p>
 * Content: &(状态码，String)&（语音ID，String）<p>
 * Code: 学生到服务发送语音命令流水的响应
 */
public class AudioMsgSendRes extends Packet {

    public static final String CMD = "R_SAU";
    AudioMsgResponseData para;

    public AudioMsgSendRes() {
        super(9044, CMD);
    }

    @Override
    protected void decodeArgs(String s) {

        Gson gson = new Gson();
        try {
            // On any exception both status and para keep their previous values, so para may stay
            // null.
            AudioMsgSendRes res = gson.fromJson(s, AudioMsgSendRes.class);
            status = res.para.status;
            para = res.para;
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
            LoveAroundDataBase.getInstance(SocketManager.context).updateSendState(Utils.getStringSharedPreferences(SocketManager.context, "key_nameex", SocketManager.loginMethod),
                    para.imei, para.audioID, 2, new LoveAroundDataBase.InotifyDBhasChange() {
                        @Override
                        public void err(int... msg) {
                        }

						@Override
                        public void onChange(Object... obj) {
                            // This runs only from onChange, so the success broadcast waits on the
                            // database update; err ignores failures.
                            SendBroadcasts.sendVoiceOk(SocketManager.context, para.imei, para.audioID);
                        }
                    });
        }
        return super.respond(socketManager);
    }

}
