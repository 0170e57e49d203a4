package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.OldRegisterMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 注册接口（registration）：普通注册与第三方账号注册
 */
public class OldRegisterAction extends KtAction {

    /**
     * 第三方账号注册
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param uid       第三方账号id
     * @param password  密码
     * @param source    账号来源
     */
    public OldRegisterAction(Activity activity, NetTask.IHttpHandler handler, String uid, String password, String source) {
        super(activity, handler);
        setMessage(new OldRegisterMessage(activity, uid, password, source));
    }

    /**
     * 普通注册
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param number    账号
     * @param password  密码
     * @param email     邮箱，为空时以账号生成
     * @param source    账号来源
     */
    public OldRegisterAction(Activity activity, NetTask.IHttpHandler handler, String number, String password, String email, String source) {
        super(activity, handler);
        setMessage(new OldRegisterMessage(activity, number, password, email, source));
    }
}
