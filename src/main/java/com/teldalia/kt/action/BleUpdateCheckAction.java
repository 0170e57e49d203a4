package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.BleUpdateCheckMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

/**
 * BLE更新检测的Action，检查蓝牙固件是否有更新
 */
public class BleUpdateCheckAction extends KtAction {
    /**
     * 检查蓝牙固件是否有更新
     *
     * @param activity      activity
     * @param handler       网络请求的回调接口
     * @param softwareVersion 手环软件版本号
     * @param curVersion 当前手环版本号
     * @param DeviceName 设备名称
     */
    public BleUpdateCheckAction(Activity activity, NetTask.IHttpHandler handler, String softwareVersion, String curVersion, String DeviceName) {
        // The message is built here, so every getter below can cast getKtMessage() to
        // BleUpdateCheckMessage as long as no other message replaces it.
        super(activity, handler);
        setMessage(new BleUpdateCheckMessage(activity, softwareVersion, curVersion, DeviceName));
    }

    /**
     * Reads the update URL from the message built in the constructor, so it only reflects what
     * that message holds.
     */
    public String getUpdateUrl(){
        return ((BleUpdateCheckMessage)getKtMessage()).getBleUpdateUrl();
    }
}
