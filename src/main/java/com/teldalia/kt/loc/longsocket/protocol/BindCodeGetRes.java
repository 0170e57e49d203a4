/*
 * Decodes the reply to a binding validation code request from positional arguments: status, order
 * ID, then JSON when status is "0" or error text otherwise; respond broadcasts status, code and
 * creation time.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.BindCodeResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

/**
 * Direction: Client to Server Type: response<br>
 * &(返回状态码)&(流水号)&{返回内容或错误信息}<br>
 * 命令代码:9016<br>
 */
public class BindCodeGetRes extends Packet {

    public static final String CMD = "R_G_BINDING_VALIDATION_CODE";
    private String orderId;
    private String jsonStr;
    private String errorStr;

    private BindCodeResponseData para;

    public BindCodeGetRes() {
        super(9016, CMD);
    }

    @Override
    protected void decodeArgs(String s) {

    }

    @Override
    protected void decodeArgs(String[] args, int i, int length) {
        // The base decoder runs first; this method then rereads from i.
        super.decodeArgs(args, i, length);
        int index = i;

        status = args[index++];
        orderId = args[index++];

        // For example "0","17","{...}" parses the third argument with Gson, while "1","17","text"
        // stores it as errorStr.
        if (status.equals("0")) {
            jsonStr = args[index++];
            Gson gson = new Gson();
            para = gson.fromJson(jsonStr, BindCodeResponseData.class);
        } else {
            errorStr = args[index++];
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        //下面值发广播，传递返回数据
        BindCodeResponseData data = para != null ? para : new BindCodeResponseData();
        // On the error path para is null, so a new BindCodeResponseData supplies default code and
        // createdTime.
        SendBroadcasts.sendCodeBoastcasts("com.teldalia.kt.getbindvc",
                SocketManager.context,
                status,
                data.code,
                data.createdTime,
                "");
        return super.respond(socketManager);
    }

}
