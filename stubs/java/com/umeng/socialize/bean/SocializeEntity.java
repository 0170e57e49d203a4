// A plain stand-in for Umeng social's SocializeEntity, because the real SDK needs the QQ, WeChat and Weibo apps and servers that no machine here has.
package com.umeng.socialize.bean;

/** The share service that a post went through. */
public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
