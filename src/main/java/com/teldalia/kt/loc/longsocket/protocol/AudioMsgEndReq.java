/*
 * Carries the end marker of a voice message, identified by an audio id. When received, the first
 * argument is taken as the id and the rest go to Packet. When sent, encodeArgs writes it, and
 * respond returns SocketManager's reply for that id.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;

/**
 * 发送语音结束请求
 */
public class AudioMsgEndReq extends Packet {
    public static final String CMD = "SAE";
    private String audioId;

    public AudioMsgEndReq() {
        super(0x2354, CMD);
    }

    public AudioMsgEndReq(String audioId) {
        super(0x2354, CMD);
        this.audioId = audioId;
    }

    protected void decodeArgs(String[] args, int start, int end) {
        int cc = start;
        audioId = args[cc++];
        Log.v("SocketManager", CMD + " 接收到AudioMsgEndReq：audioId=" + audioId);
        super.decodeArgs(args, cc, end);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // For example audioId "A7" encodes as "&A7", and a null id encodes as "&null".
        return String.format("&%s", audioId);
    }

    public Packet respond(SocketManager mgr) {
        return mgr.buildVoiceEndResponse(audioId);
    }
}
