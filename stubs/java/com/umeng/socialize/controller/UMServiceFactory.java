// A plain stand-in for Umeng social's UMServiceFactory, because the real SDK needs the QQ, WeChat and Weibo apps and servers that no machine here has.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
