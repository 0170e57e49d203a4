/*
 * Fetches a user's profile by uuid: the constructor attaches a GetUserInfoMessage carrying the
 * uuid, and each getter casts getKtMessage back to that class and returns one of its values:
 * phone, email, QQ number, account name or the int account source.
 */
package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.GetUserInfoMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * 根据uuid获取用户信息接口
 */
public class GetUserInfoAction extends KtAction{

    /**
     * 根据uuid获取用户信息
     *
     * @param activity  activity
     * @param handler   网络请求的回调接口
     * @param uuid  用户id
     */
    public GetUserInfoAction(Activity activity, NetTask.IHttpHandler handler, String uuid) {
        super(activity, handler);
        setMessage(new GetUserInfoMessage(activity, uuid));
    }
    /**
     * 获取电话
     */
    public String getPhone(){
        // Every getter relies on the constructor having stored a GetUserInfoMessage through
        // setMessage; any other message type here would make the cast throw ClassCastException.
        return ((GetUserInfoMessage) getKtMessage()).getPhone();
    }
    /**
     * 获取电子邮件
     */
    public String getEmail(){
        return ((GetUserInfoMessage) getKtMessage()).getEmail();
    }
    /**
     * 获取qq号
     */
    public String getQq(){
        return ((GetUserInfoMessage) getKtMessage()).getQq();
    }
    /**
     * 获取账号名称
     */
    public String getMemName(){
        return ((GetUserInfoMessage) getKtMessage()).getMemName();
    }
    /**
     * 获取帐号来源
     */
    public int getSource(){
        return ((GetUserInfoMessage) getKtMessage()).getSource();
    }

}
