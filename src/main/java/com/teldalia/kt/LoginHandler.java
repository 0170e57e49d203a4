/*
 * Handles socket replies for the login flow of the LoveAroundSDK instance it is built with, on the
 * main thread. Each message carries a string of the form "code_detail", which is split into the
 * shared fields below before acting. An RSP_CONNECT reply that is not "0" either reports a
 * password error, starts an account registration, or reports a login error, and each of these
 * turns off SocketManager.enableConn. An RSP_QUERY_WEARER reply of "0" reports success and opens
 * the map screen or, with no wearers, the scan screen.
 */
package com.teldalia.kt;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.teldalia.kt.action.OldRegisterAction;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.activity.LocationAMapActivity;
import com.teldalia.kt.loc.activity.LocationGMapActivity;
import com.teldalia.kt.loc.activity.ScanCodeAddActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

class LoginHandler extends Handler{
    final LoveAroundSDK sdk;

    /**
     * The parsed fields are kept on the handler and overwritten by each reply.
     */
    String response;
    String[] parts;
    String code;
    String detail;

    LoginHandler(LoveAroundSDK sdk){
        // Bound to the main looper, so callbacks and startActivity run on the UI thread whatever
        // thread posts the message.
        super(Looper.getMainLooper());
        this.sdk = sdk;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LoveAroundSDK.RSP_CONNECT:
                response = msg.obj.toString();
                // The reply needs at least one underscore, or parts[1] throws; "E108_bad" gives
                // code "E108" and detail "bad", and for "E1_a_b" the detail is only "a".
                parts = response.split("_");
                code = parts[0];
                detail = parts[1];
                // A connect code of "0" needs no action here.
                if ("0".equals(code)) {

                } else if ("E108".equals(code)) {
                    sdk.mLoveInterface.onPasswordError();
                    SocketManager.enableConn = false;

                } else if ("E105".equals(code) && !TextUtils.isEmpty(sdk.mUserName)) {
                    // 注册账户
                    SocketManager.enableConn = false;
                    // The cast needs startLogin to have been given an Activity;
                    // LoveAroundSDK.NoticeSuccess calls login again when an OldRegisterAction
                    // succeeds.
                    new OldRegisterAction((Activity) sdk.mContext, sdk, sdk.mUserName, sdk.mPwd, sdk.mUserEmail,
                            "1").sendMessage(false, "");
                } else {
                    sdk.mLoveInterface.onLoginError(detail);
                    SocketManager.enableConn = false;

                }
                break;
            case LoveAroundSDK.RSP_QUERY_WEARER: // 解析登录成功后的服务器的数据
                response = msg.obj.toString();
                parts = response.split("_");
                code = parts[0];
                detail = parts[1];

                if ("0".equals(code)) {
                    sdk.mLoveInterface.onLoginSuccess();
                    // Two different literals are compared, so the negated test is always true and
                    // this block always runs.
                    if (!"C001".equals("C003")) {
                        Intent intent = null;
                        if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                            // The Google map screen is used for the foreign build or when
                            // key_maptype is 1; a stored 0 with a non-foreign build opens the AMap
                            // screen.
                            intent = new Intent(sdk.mContext, Utils.IS_FOREIGN_VERSION || Utils.getIntSharedPreferences(sdk.mContext,
                                    "key_maptype", 0, SocketManager.loginMethod) == 1 ? LocationGMapActivity.class : LocationAMapActivity.class);
                        } else {
                            intent = new Intent(sdk.mContext, ScanCodeAddActivity.class);
                        }
                        sdk.mContext.startActivity(intent);
                    }
                } else {
                    sdk.mLoveInterface.onLoginError(detail);

                }

                break;
        }
    }
}
