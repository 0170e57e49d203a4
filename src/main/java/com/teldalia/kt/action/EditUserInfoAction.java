package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.EditUserInfoMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 修改用户信息
 */
public class EditUserInfoAction extends KtAction {

    /**
     * 修改用户信息
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param uid      用户id
     * @param memName  名称
     * @param email    邮箱
     * @param qq       qq号
     */
    public EditUserInfoAction(Activity activity, NetTask.IHttpHandler handler, String uid, String memName, String email, String qq) {
        super(activity, handler);
        setMessage(new EditUserInfoMessage(activity, uid, memName, email, qq));
    }
}
