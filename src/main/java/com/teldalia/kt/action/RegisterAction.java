package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.RegisterMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 手机号注册
 */
public class RegisterAction extends KtAction {

    /**
     * 手机号注册
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param loginId   手机号码
     * @param password  密码
     * @param captcha   短信验证码
     * @param mail      邮箱
     */
    public RegisterAction(Activity activity, NetTask.IHttpHandler handler, String loginId, String password, String captcha, String mail) {
        super(activity, handler);
        setMessage(new RegisterMessage(activity, loginId, password, captcha, mail));
    }
}
