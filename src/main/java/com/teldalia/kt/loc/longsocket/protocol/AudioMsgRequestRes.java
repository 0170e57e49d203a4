/*
 * Carries the reply to a voice-send request as a status and the voice id. respond acts on the
 * status: for STR_CODE_OK it starts sending the chunks through SocketManager.sendVoice, and for
 * STR_NOT_ONLINE it marks the stored voice for its target. Any other status only reaches
 * super.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.RecordVoice;
import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * 语音发送请求回复<p>
 * Content: &(状态码)&(语音流水号)<p>
 * 0: send the chunks; 2: the receiver is not online.
 */
public class AudioMsgRequestRes extends Packet {

    public static final String CMD = "ARA";

    private String audioId;

    public AudioMsgRequestRes() {
        super(9044, CMD);
    }

    public AudioMsgRequestRes(int code, String audioId) {
        super(9044, CMD);
        this.status = String.valueOf(code);
        this.audioId = audioId;
    }

    @Override
    protected void decodeArgs(String[] args, int start, int end) {
        int cc = start;
        status = args[cc++];
        audioId = args[cc++];
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s", status, audioId);
    }

    @Override
    public Packet respond(SocketManager mgr) {
        if (SocketManager.STR_CODE_OK.equals(status)) {
            mgr.sendVoice(audioId);
        } else if (SocketManager.STR_NOT_ONLINE.equals(status)) {
            // Voices waiting to be sent are looked up in FACTORY_VOICE under SEND_VOICE followed
            // by the id. When no entry exists for that key, no status is marked.
            RecordVoice rv = SocketManager.FACTORY_VOICE.get(SocketManager.SEND_VOICE + audioId);
            if (rv != null) {
                mgr.markVoiceStatus(rv.getTarget(), audioId);
            }
        }
        return super.respond(mgr);
    }
}
