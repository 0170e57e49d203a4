/*
 * Auth callback for LoginActivity that logs each stage. Error shows the auth-failed toast and
 * dismisses progress, and cancel only dismisses progress. On completion with a uid key, it saves
 * the uid with source "2" and shows a fresh progressDialog3 for the rest of the login. A bundle
 * that is null or has no uid changes nothing.
 */
package com.teldalia.kt.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class WxAuthListener implements SocializeListeners.UMAuthListener {

    final LoginActivity activity;

    WxAuthListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
        Log.i("LoginActivity", "授权错误" + arg0);
        Toast.makeText(this.activity, this.activity.getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
        this.activity.dismissProgress();
    }

    @Override
    public void onCancel(SHARE_MEDIA arg0) {
        Log.i("LoginActivity", "授权取消");
        this.activity.dismissProgress();
    }

    @Override
    public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
        Log.i("LoginActivity", "授权完成");
        if (arg0 != null && arg0.containsKey("uid")) {
            String uid = arg0.getString("uid");
            Log.i("login", "wx==" + uid);

            this.activity.saveLoginInfo(uid, "2");

            // onStart only logs, so this is the first dialog this listener shows. The isFinishing
            // check keeps show() off an activity that is closing.
            this.activity.progressDialog3 = new CustomProgressDialog(this.activity).createDialog(R.drawable.refresh_normal);
            if (!this.activity.isFinishing()) {
                this.activity.progressDialog3.show();
            }
        }
    }

    @Override
    public void onStart(SHARE_MEDIA arg0) {
        Log.i("LoginActivity", "授权开始 " + arg0);
    }

}
