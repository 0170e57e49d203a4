/*
 * Represents the end-of-voice acknowledgement as an ampersand-separated command, which can be
 * decoded from the wire or built to send. When it reports a failure together with chunk numbers,
 * respond asks the SocketManager to send those chunks again.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * 语音发送结束回复<p>
 * Content: &(状态码)&(语音流水号)&(缺少的块序号, 以-分隔)<p>
 * A non-zero status lists the chunks that must be sent again.
 */
public class AudioMsgEndRes extends Packet {

    public static final String CMD = "ASA";

    private String audioId;
    private String index;

    public AudioMsgEndRes() {
        super(0x2354, CMD);
    }

    public AudioMsgEndRes(int code, String audioId, String index) {
        super(0x2354, CMD);
        this.status = String.valueOf(code);
        this.audioId = audioId;
        this.index = index;
    }

    @Override
    protected void decodeArgs(String[] args, int start, int end) {
        int cc = start;
        status = args[cc++];
        audioId = args[cc++];
        // The third field is optional, so a body of only status and audioId leaves index as the
        // empty string.
        index = cc < end ? args[cc++] : "";
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // For status "1", audioId "A1" and index "2-5" this gives "&1&A1&2-5".
        return String.format("&%s&%s&%s", status, audioId, index);
    }

    @Override
    public Packet respond(SocketManager mgr) {
        // Chunks are resent only when the status differs from STR_CODE_OK and at least one chunk
        // number was listed. A body like "&1&A1&3-7" passes "3-7" on.
        if (!SocketManager.STR_CODE_OK.equals(status) && !TextUtils.isEmpty(index)) {
            mgr.sendRequestedChunks(audioId, index);
        }
        return super.respond(mgr);
    }
}
