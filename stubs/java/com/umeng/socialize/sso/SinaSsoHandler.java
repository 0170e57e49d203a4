// A plain stand-in for Umeng social's SinaSsoHandler, because the real SDK needs the QQ, WeChat and Weibo apps and servers that no machine here has.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(null, null, 5659);
    }
}
