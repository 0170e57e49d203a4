// A plain stand-in for Umeng social's SocializeConfig, because the real SDK needs the QQ, WeChat and Weibo apps and servers that no machine here has.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A service's settings: the platforms its share panel offers; sign-in handlers are shared by all. */
public class SocializeConfig {
    private static final Map<Integer, UMSsoHandler> HANDLERS = new HashMap<Integer, UMSsoHandler>();

    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

    /** Registers a sign-in handler under its request code (called by the handler's addToSocialSDK). */
    public static void addHandler(UMSsoHandler handler) {
        HANDLERS.put(handler.getRequestCode(), handler);
    }

    public void setSsoHandler(UMSsoHandler handler) {
        addHandler(handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return HANDLERS.get(requestCode);
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms.clear();
        this.platforms.addAll(Arrays.asList(platforms));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<SHARE_MEDIA>(platforms);
    }

    /** The stand-in shows no toasts of its own. */
    public void closeToast() {
    }

    /** The stand-in keeps no listeners between calls. */
    public void cleanListeners() {
    }
}
