/*
 * Auth callback for LoginActivity that drives progressDialog3 and passes a returned uid to
 * saveLoginInfo with source "3". Start replaces any visible progress dialog with a new one. Cancel
 * and error call dismissProgress, and error also shows the auth-failed toast. On completion
 * without a uid it dismisses and shows that toast. With a uid, it recreates the dialog so a
 * spinner stays up while login continues.
 */
package com.teldalia.kt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class QqAuthListener implements SocializeListeners.UMAuthListener {

    final LoginActivity activity;

    QqAuthListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(SHARE_MEDIA arg0) {
        this.activity.dismissProgress();
    }

    @Override
    public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
        // A null bundle is handled the same way as a bundle with no uid, so both reach the failure
        // toast.
        String uid = arg0 == null ? null : arg0.getString("uid");
        if (TextUtils.isEmpty(uid)) {
            this.activity.dismissProgress();
            Toast.makeText(this.activity, this.activity.getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.saveLoginInfo(uid, "3");

        Log.e("login", "QQ id===" + uid);
        // The old dialog is dismissed before the field is reassigned, otherwise it would stay on
        // screen with nothing left to close it.
        if (!this.activity.isFinishing() && this.activity.progressDialog3 != null && this.activity.progressDialog3.isShowing()) {
            this.activity.progressDialog3.dismiss();
        }
        this.activity.progressDialog3 = new CustomProgressDialog(this.activity).createDialog(R.drawable.refresh_normal);
        // isFinishing keeps show() from running on an activity that is closing, which could
        // otherwise throw a window error.
        if (!this.activity.isFinishing()) {
            this.activity.progressDialog3.show();
        }
    }

    @Override
    public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
        this.activity.dismissProgress();
        Toast.makeText(this.activity, this.activity.getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart(SHARE_MEDIA arg0) {

        if (!this.activity.isFinishing() && this.activity.progressDialog3 != null && this.activity.progressDialog3.isShowing()) {
            this.activity.progressDialog3.dismiss();
        }
        this.activity.progressDialog3 = new CustomProgressDialog(this.activity).createDialog(R.drawable.refresh_normal);
        if (!this.activity.isFinishing()) {
            this.activity.progressDialog3.show();
        }
    }

}
