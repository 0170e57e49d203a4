/*
 * Logs in with phone number and password: the constructor wraps both in a LoginMessage, and getUid
 * and getServerTime cast the held message back to read those strings from it. It answers false to
 * the base class's isIgnoreActivityFinish hook.
 */
package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.LoginMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 登录接口
 */
public class LoginAction extends KtAction{

    /**
     * 传入用户名和密码，登录账户
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param telphone  手机号码
     * @param password  密码
     */
    public LoginAction(Activity activity, NetTask.IHttpHandler handler, String telphone, String password) {
        super(activity, handler);
        setMessage(new LoginMessage(activity, telphone, password));
    }

    public String getUid(){
        return ((LoginMessage) getKtMessage()).getUid();
    }

    public String getServerTime(){
        return ((LoginMessage) getKtMessage()).getServerTime();
    }

    @Override
    public boolean isIgnoreActivityFinish(){
        return false;
    }
}
