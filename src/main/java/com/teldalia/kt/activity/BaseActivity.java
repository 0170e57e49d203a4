/*
 * Common parent for the app's screens. It implements the network callbacks so that failures close
 * dialogs and toast a message, and it owns the confirm and progress dialogs that dismissDialogs
 * clears. A receiver for force-logout and relogin broadcasts stays registered from onCreate to
 * onDestroy, and LoveAroundService.isActivityPager is set while a screen is in the foreground.
 */
package com.teldalia.kt.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.umeng.message.PushAgent;

/**
 * 基类
 */
public class BaseActivity extends Activity implements NetTask.IHttpHandler {
    protected ConfirmDialog confirmDialog;
    protected CustomProgressDialog progressDialog;
    /**
     * Must be registered exactly once in onCreate, because onDestroy unregisters it
     * unconditionally and unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    BroadcastReceiver forceLogoutReceiver = new BaseActivityReceiver(this);

    /**
     * 注册强制退出广播接收器
     */
    private void registerForceLogoutReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.kot");
        intentFilter.addAction("com.teldalia.kt.relogin");
        // From Android 13 the exported flag can be given at registration; RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(forceLogoutReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(forceLogoutReceiver, intentFilter);
        }
    }

    @Override
    public void NoticeError(KtAction action, int statuscode) {
        // Server-reported errors show the message's own description, while HTTP failures below use
        // a fixed network-error string.
        dismissDialogs();
        showMessage(action.getKtMessage().getResDesc());
    }

    @Override
    public void NoticeHttpError(KtAction action, int statuscode) {
        dismissDialogs();
        showMessage(getString(R.string.err_network));
    }

    @Override
    public void NoticeSuccess(KtAction action) {
    }

    @Override
    public void NoticeUpDateSuccess(KtAction action) {

    }

    protected void showMessage(String message) {
        // Null or empty text is skipped; posting through runOnUiThread lets callbacks on a worker
        // thread still show a toast.
        if (!TextUtils.isEmpty(message))
            runOnUiThread(new ToastRunnable(this, message));
    }

    /**
     * 显示对话框
     *
     * @param hint     提示内容
     * @param listener 终止请求的监听器
     */
    public void showProgressInContext(String hint, NetTask listener, Context context) {
        // Any earlier dialog is closed first, so at most one progress dialog is held at a time.
        dismissDialogs();
        // A finishing activity gets no new dialog, and cancelling the dialog reaches the task only
        // when a NetTask was given.
        if (!this.isFinishing()) {
            if (hint == null || hint.equals(""))
                hint = context.getResources().getString(R.string.tips_network_waiting);
            progressDialog = new CustomProgressDialog(context);
            progressDialog.createDialog(R.drawable.refresh_normal);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(hint);
            progressDialog.show();
            if (listener != null)
                progressDialog.setOnCancelListener(new TaskCancelListener(this, listener));
        }
    }

    public void showProgress(String hint, NetTask listener) {
        showProgressInContext(hint, listener, this);
    }

    /**
     * 取消显示
     */
    public void dismissDialogs() {
        // Any Throwable from dismissing is swallowed, and each field is set to null so later calls
        // do not dismiss the same dialog twice.
        try {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Throwable t) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        registerForceLogoutReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(forceLogoutReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag shared with LoveAroundService: true while a BaseActivity screen is resumed,
        // false after any of them pauses.
        LoveAroundService.isActivityPager = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoveAroundService.isActivityPager = false;
    }

}
