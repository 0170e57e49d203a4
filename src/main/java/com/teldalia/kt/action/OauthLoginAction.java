/*
 * Logs in through a third-party account: the uuid and the type string go into an
 * OauthLoginMessage, while the type is also kept parsed as an int in loginType, and the uid and
 * server time are read back from the message.
 */
package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.OauthLoginMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 第三方登录接口
 */
public class OauthLoginAction extends KtAction{

    private int loginType;

    public OauthLoginAction(Activity activity, NetTask.IHttpHandler handler, String uuid, String type) {
        super(activity, handler);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric type, so
        // construction fails before any message is set.
        loginType = Integer.parseInt(type);
        setMessage(new OauthLoginMessage(activity, uuid, type));
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUid(){
        return ((OauthLoginMessage) getKtMessage()).getUid();
    }

    public String getServerTime(){
        return ((OauthLoginMessage) getKtMessage()).getServerTime();
    }

    @Override
    public boolean isIgnoreActivityFinish(){
        return false;
    }
}
