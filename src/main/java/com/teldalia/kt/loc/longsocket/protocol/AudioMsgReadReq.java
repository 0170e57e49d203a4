/*
 * Decodes a server notice that a voice message was read, taking the message ID and a target
 * converted through SocketManager.receiverTarget, and on respond has SocketManager delete that
 * chat before the base response; encodeArgs writes the pair back as "&id&target".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;

/**
 * 语音消息已读信息回送发送请求<p>
 * Version: ASD<p>
 * Direction: Server to Parent<p>
 * Type: request<p>
 * Content: &(消息流水号,int)&(发送人帐号,byte[])
 * Code: 语音消息已读
 */
public class AudioMsgReadReq extends Packet {

    public static final String CMD = "ARD";

    private String audioID;// 消息流水号

    private String target;

    public AudioMsgReadReq() {
        super(9046, CMD);
    }

    public AudioMsgReadReq(String aID) {
        super(9046, CMD);
        audioID = aID;
    }

    @Override
    protected void decodeArgs(String[] args, int i, int length) {
    	int index = i;
        audioID = args[index++];
        // Both fields are read in order from i, so index ends two past i and the base decoder
        // continues from there.
        target = SocketManager.receiverTarget(args[index++]);
        {
            Log.v("SocketManager", "ASD 接收到AudioMsgReadReq：" + ";id=" + audioID + ";target=" + target);
        }
        super.decodeArgs(args, index, length);
    }

    @Override
    protected Packet dup() {
        // dup hands back this same instance rather than a copy.
        return this;
    }

    @Override
    protected String encodeArgs() {
        return String.format("&%s&%s",
                audioID,
                target);
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        socketManager.deleteChat(audioID, target);
        return super.respond(socketManager);
    }
}
