/*
 * Builds a BindInfoMessage from the activity and the watch's wearer record, and sets it as the
 * request on the KtAction base, which also receives the activity and the callback.
 */
package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.message.BindInfoMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 上传手表绑定信息
 */
public class BindInfoAction extends KtAction {

    /**
     * 上传手表绑定信息
     *
     * @param activity  activity
     * @param wearer    手表
     * @param handler   网络请求的回调接口
     */
    public BindInfoAction(Activity activity, Wearer wearer, NetTask.IHttpHandler handler) {
        super(activity, handler);
        setMessage(new BindInfoMessage(activity, wearer));
    }
}
