package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.ForgetPassWordMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 找回密码：以短信验证码设置新密码
 */
public class ForgetPassWordAction extends KtAction {

    /**
     * 找回密码：以短信验证码设置新密码
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param phone     手机号码
     * @param email     邮箱
     * @param password  新密码
     * @param captcha   短信验证码
     */
    public ForgetPassWordAction(Activity activity, NetTask.IHttpHandler handler, String phone, String email, String password, String captcha) {
        super(activity, handler);
        setMessage(new ForgetPassWordMessage(activity, phone, email, password, captcha));
    }
}
