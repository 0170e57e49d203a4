// A plain stand-in for the WeChat SDK's IWXAPI, because the real SDK needs the WeChat app that no machine here has.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
