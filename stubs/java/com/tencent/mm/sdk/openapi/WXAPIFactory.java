// A plain stand-in for the WeChat SDK's WXAPIFactory, because the real SDK needs the WeChat app that no machine here has.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    /** An API object that takes the app's registration; the stand-in talks to no WeChat app. */
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && id.equals(appId);
            }
        };
    }
}
