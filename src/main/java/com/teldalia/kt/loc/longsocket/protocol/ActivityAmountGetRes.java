/*
 * Decodes a reply of status, one skipped field, then a JSON body or a message, and broadcasts it
 * when status is "0"; decodeArgs fills msg, which respond later reads.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.ActivityTargetResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * 获取目标步数返回数据格式
 */
public class ActivityAmountGetRes extends Packet {
    public static final String CMD = "R_G_ACT_CFG";
    private String msg;

    public ActivityAmountGetRes() {
        super(0x2343, CMD);
    }

    protected void decodeArgs(String[] args, int start, int end) {
        super.decodeArgs(args, start, end);
        int cc = start;
        status = args[cc++];
        cc++;
        if (status.equals("0")) {
            String strJson = args[cc++];
            Gson gson = new Gson();
            try {
                ActivityTargetResponseData info = gson.fromJson(strJson, ActivityTargetResponseData.class);
                // For example wearerId "12" and stepsTarget 8000 give msg "12_8000"; a parse
                // failure leaves msg null.
                msg = info.wearerId + "_" + info.stepsTarget;
            } catch (Exception ex) {
            }
        } else {
            msg = args[cc++];
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    public Packet respond(SocketManager mgr) {
        if ("0".equals(status)) {
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.actcfgget", SocketManager.context, status, msg);//发送广播
        }
        return super.respond(mgr);
    }
}
