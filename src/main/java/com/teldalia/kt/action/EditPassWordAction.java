package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.EditPassWordMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 修改密码
 */
public class EditPassWordAction extends KtAction {

    /**
     * 修改密码
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param uid          用户id
     * @param oldPassword  原密码
     * @param newPassword  新密码
     */
    public EditPassWordAction(Activity activity, NetTask.IHttpHandler handler, String uid, String oldPassword, String newPassword) {
        super(activity, handler);
        setMessage(new EditPassWordMessage(activity, uid, oldPassword, newPassword));
    }
}
