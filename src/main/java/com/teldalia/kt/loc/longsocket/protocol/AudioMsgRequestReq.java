/*
 * Represents the voice-send announcement, which is built when sending and decoded when receiving.
 * decodeArgs reads the target, id, sizes, duration, type and an optional send time. respond hands
 * them to SocketManager.prepareReceiveVoice and then returns an ARA reply, so an incoming
 * announcement gets an answer. encodeArgs sends every field except the send time.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;

/**
 * 语音发送请求<p>
 * Content: &(T+接收人)&(语音流水号)&(文件长度)&(块数)&(录音时长)&(类型 DF/EI/DI/PO/HJ)[&(发送时间)]<p>
 * Sent before the chunks; the same command from the server announces a message to receive, and is
 * answered with ARA.
 */
public class AudioMsgRequestReq extends Packet {

    public static final String CMD = "RAU";

    private String target;
    private String audioId;
    private int fileLength;
    private int msgCount;
    private long recordTime;
    private String msgType;
    private long sendTime;

    public AudioMsgRequestReq() {
        super(9044, CMD);
    }

    public AudioMsgRequestReq(String target, String audioId, int fileLength, int msgCount, long recordTime, String msgType) {
        super(9044, CMD);
        this.target = target;
        this.audioId = audioId;
        this.fileLength = fileLength;
        this.msgCount = msgCount;
        this.recordTime = recordTime;
        this.msgType = msgType;
    }

    @Override
    protected void decodeArgs(String[] args, int start, int end) {
        int cc = start;
        // The raw target field goes through SocketManager.receiverTarget, and encodeArgs applies
        // sendTarget in the other direction.
        target = SocketManager.receiverTarget(args[cc++]);
        audioId = args[cc++];
        // parseInt and parseLong are not wrapped here, so a non-numeric length, count or duration
        // throws out of decodeArgs.
        fileLength = Integer.parseInt(args[cc++]);
        msgCount = Integer.parseInt(args[cc++]);
        recordTime = Long.parseLong(args[cc++]);
        msgType = args[cc++];
        // The send time is optional and becomes 0 when the body ends after the type field.
        sendTime = cc < end ? Long.parseLong(args[cc++]) : 0;
        Log.v("SocketManager", CMD + " 接收到语音请求：target=" + target + ";audioId=" + audioId + ";count=" + msgCount);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // This produces six fields with no trailing send time. For example, target "T9", id "A1",
        // 2048 bytes, 4 chunks, duration 5 and type "DF" give "&<sendTarget(T9)>&A1&2048&4&5&DF".
        return String.format("&%s&%s&%s&%s&%s&%s", SocketManager.sendTarget(target), audioId, fileLength, msgCount,
                recordTime, msgType);
    }

    @Override
    public Packet respond(SocketManager mgr) {
        mgr.prepareReceiveVoice(target, audioId, fileLength, msgCount, recordTime, msgType, sendTime);
        // Unlike the other packets, this method returns a new ARA packet with CODE_OK and the same
        // audioId instead of calling super.respond, and that packet serves as the reply.
        return new AudioMsgRequestRes(SocketManager.CODE_OK, audioId);
    }
}
