/*
 * Requests an SMS code for recovering a password: the constructor builds a
 * FindPWVerificationCodeMessage from the phone number and attaches it through setMessage, and
 * getType later casts getKtMessage back to that class to read its type value.
 */
package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.FindPWVerificationCodeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 找回密码获取短信码的接口
 */
public class FindPWVerificationCodeAction extends KtAction{

    /**
     * 找回密码获取短信码
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param phoneNumber  用户电话号码
     */
    public FindPWVerificationCodeAction(Activity activity, NetTask.IHttpHandler handler, String phoneNumber) {
        super(activity, handler);
        setMessage(new FindPWVerificationCodeMessage(activity, phoneNumber));
    }
    public int getType() {
        return ((FindPWVerificationCodeMessage)getKtMessage()).getType();
    }
}
