package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;

/**
 * 语音数据块<p>
 * Content: &(语音流水号)&(块序号)& followed by the chunk's bytes as payload, not encrypted.
 * The same command carries chunks from the server, which are collected by the manager.
 */
public class AudioMsgSendReq extends Packet {

    public static final String CMD = "SAU";

    private String audioId;
    private String index;

    public AudioMsgSendReq() {
        super(9044, CMD);
    }

    public AudioMsgSendReq(String audioId, String index, byte[] data) {
        super(9044, CMD, data);
        this.audioId = audioId;
        this.index = index;
    }

    @Override
    protected void decodeArgs(String[] args, int start, int end) {
        int cc = start;
        audioId = args[cc++];
        index = args[cc++];
        Log.v("SocketManager", CMD + " 接收到语音块：audioId=" + audioId + ";index=" + index);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s&", audioId, index);
    }

    @Override
    public Packet respond(SocketManager mgr) {
        mgr.receiveVoiceChunk(audioId, index, payload);
        return super.respond(mgr);
    }
}
