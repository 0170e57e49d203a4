/*
 * Asks the server when the message centre last changed: the constructor attaches a
 * GetNewsUpdateTimeMessage built from the activity alone, with no other parameters, and
 * getLastDate casts the held message back to read that time as a long.
 */
package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.GetNewsUpdateTimeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 获取消息中心更新时间
 */
public class GetNewsUpdateTimeAction extends KtAction {
    /**
     * 获取消息中心更新时间
     *
     * @param activity      activity
     * @param handler      网络请求的回调接口
     */
    public GetNewsUpdateTimeAction(Activity activity, NetTask.IHttpHandler handler) {
        super(activity, handler);
        setMessage(new GetNewsUpdateTimeMessage(activity));
    }

    /**
     * 获取服务器返回的最新时间
     *
     */
    public long getLastDate(){
        return ((GetNewsUpdateTimeMessage) getKtMessage()).getLastDate();
    }


}
