/*
 * Receives the results of third-party sign-in for the login screen. Cancel and error both close
 * the progress indicator, and an error also shows an auth-failed toast. A completed sign-in that
 * carries a uid saves it as login info with type "4" and replaces the progress dialog with a new
 * one.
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

class ShareLoginListener implements SocializeListeners.UMAuthListener {
    final LoginActivity activity;

    ShareLoginListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }


    public void onCancel(SHARE_MEDIA share_media) {
        Log.i("LoginActivity", "onCancel");
        activity.dismissProgress();
    }

    public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
        // A null bundle or a missing or empty uid counts as a failure, so login info is never
        // saved without an id.
        String s = bundle == null ? null : bundle.getString("uid");
        if (TextUtils.isEmpty(s)) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, activity.getString(R.string.auth_failed), 0).show();
            activity.dismissProgress();
            return;
        }
        activity.saveLoginInfo(s, "4");
        activity.progressDialog3 = null;
        activity.progressDialog3 = (new CustomProgressDialog(activity)).createDialog(R.drawable.refresh_normal);
        // The dialog is shown only while the activity is not finishing, so no dialog is shown on a
        // window that is closing.
        if (!activity.isFinishing()) {
            activity.progressDialog3.show();
        }
    }

    public void onError(SocializeException socializeexception, SHARE_MEDIA share_media) {
        Log.i("LoginActivity", "onError");
        Toast.makeText(activity, activity.getString(R.string.auth_failed), 0).show();
        activity.dismissProgress();
    }

    public void onStart(SHARE_MEDIA share_media) {
        Log.i("LoginActivity", "onStart");
    }

}
