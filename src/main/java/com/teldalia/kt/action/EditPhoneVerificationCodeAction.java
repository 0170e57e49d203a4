package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.EditPhoneVerificationCodeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 更换手机号时获取短信验证码
 */
public class EditPhoneVerificationCodeAction extends KtAction {

    /**
     * 更换手机号时获取短信验证码
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param loginId  用户id
     * @param oldCode  原手机号码
     * @param newCode  新手机号码
     */
    public EditPhoneVerificationCodeAction(Activity activity, NetTask.IHttpHandler handler, String loginId, String oldCode, String newCode) {
        super(activity, handler);
        setMessage(new EditPhoneVerificationCodeMessage(activity, loginId, oldCode, newCode));
    }
}
