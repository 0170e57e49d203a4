/*
 * Completion callback for the APK download started by DownloadClickListener: it re-enables the
 * button, then either installs the received file or reports result code 4 to the owner's listener,
 * and it dismisses the dialog in both cases.
 */
package com.teldalia.kt.utils;

import android.app.Dialog;
import android.widget.Button;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;

class DownloadCallback extends AjaxCallback {

    private final Button button;
    private final Dialog dialog;
    final DownloadClickListener parent;

    DownloadCallback(DownloadClickListener parent, Button button, Dialog dialog) {
        this.parent = parent;
        this.button = button;
        this.dialog = dialog;
    }

    public void onFileDownloaded(String url, File obj, AjaxStatus status) {
        Log.i("tag", "loading------  status.getCode()==" + status.getCode() + "  status.getError()==" + status.getError());
        parent.owner.setButtonEnabled(button, true);
        // mustUpgrade is set true by ForceUpdateClickListener, so a download that finishes after
        // that button was pressed is reported as failed instead of being installed.
        if (null == obj || parent.owner.mustUpgrade) {// 下载失败或已取消
            parent.owner.listener.onResult(true, 4);
        } else {
            Log.i("test", "下载完成");

            parent.owner.installApk(obj);
        }
        if (null != dialog) {
            dialog.dismiss();// 当progress参数是一个对话框的时候，需要在callback里面适时把对话框隐藏
        }
    }

    @Override
    public void callback(String url, Object obj, AjaxStatus status) {
        // The download request supplies a File target, so AQuery delivers obj as a File.
        onFileDownloaded(url, (File) obj, status);
    }
}
