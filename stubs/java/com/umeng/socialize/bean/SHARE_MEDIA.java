// A plain stand-in for Umeng social's SHARE_MEDIA, because the real SDK needs the QQ, WeChat and Weibo apps and servers that no machine here has.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
