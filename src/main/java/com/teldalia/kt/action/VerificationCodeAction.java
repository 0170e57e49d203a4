package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.VerificationCodeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 获取注册短信验证码
 */
public class VerificationCodeAction extends KtAction {

    /**
     * 获取注册短信验证码
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param loginId     手机号码
     * @param captchaType 验证码关联类型
     */
    public VerificationCodeAction(Activity activity, NetTask.IHttpHandler handler, String loginId, int captchaType) {
        super(activity, handler);
        setMessage(new VerificationCodeMessage(activity, loginId, captchaType));
    }
}
