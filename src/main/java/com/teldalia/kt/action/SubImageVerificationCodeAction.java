package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.SubImageVerificationCodeMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 提交图形验证码
 */
public class SubImageVerificationCodeAction extends KtAction {

    /**
     * 提交图形验证码
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param mobile      手机号码
     * @param code        图形验证码
     * @param captchaType 验证码关联类型
     */
    public SubImageVerificationCodeAction(Activity activity, NetTask.IHttpHandler handler, String mobile, String code, int captchaType) {
        super(activity, handler);
        setMessage(new SubImageVerificationCodeMessage(activity, mobile, code, captchaType));
    }
}
