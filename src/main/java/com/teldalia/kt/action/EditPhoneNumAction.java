package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.EditPhoneNumMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 更换手机号
 */
public class EditPhoneNumAction extends KtAction {

    /**
     * 更换手机号
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param loginId      用户id
     * @param oldCode      原手机号码
     * @param newCode      新手机号码
     * @param captchaCode  短信验证码
     */
    public EditPhoneNumAction(Activity activity, NetTask.IHttpHandler handler, String loginId, String oldCode, String newCode, String captchaCode) {
        super(activity, handler);
        setMessage(new EditPhoneNumMessage(activity, loginId, oldCode, newCode, captchaCode));
    }
}
