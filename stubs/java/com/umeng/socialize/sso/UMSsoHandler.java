// A plain stand-in for Umeng social's UMSsoHandler, because the real SDK needs the QQ, WeChat and Weibo apps and servers that no machine here has.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SocializeConfig;

/** A platform's sign-in handler, found again through its request code. */
public abstract class UMSsoHandler {
    private final Context context;
    private final String clientPackage;
    private final int requestCode;

    protected UMSsoHandler(Context context, String clientPackage, int requestCode) {
        this.context = context;
        this.clientPackage = clientPackage;
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.addHandler(this);
    }

    /** Whether the platform's own app is installed on this device. */
    public boolean isClientInstalled() {
        if (context == null || clientPackage == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The stand-in's sign-in answers without another screen, so there is no result to take in. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
