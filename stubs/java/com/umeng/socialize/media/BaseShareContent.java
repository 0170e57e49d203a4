// A plain stand-in for Umeng social's BaseShareContent, because the real SDK needs the QQ, WeChat and Weibo apps and servers that no machine here has.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** What is posted to one platform: title, text, link and image. */
public abstract class BaseShareContent {
    private String title, shareContent, targetUrl;
    private UMImage shareImage;

    public abstract SHARE_MEDIA getTargetPlatform();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String text) {
        this.shareContent = text;
    }

    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    public void setShareImage(UMImage image) {
        this.shareImage = image;
    }

    public String getTitle() {
        return title;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getShareImage() {
        return shareImage;
    }
}
