// A plain stand-in for Umeng social's UMSocialService, because the real SDK needs the QQ, WeChat and Weibo apps and servers that no machine here has.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in answers for the account that a test or the start command set for the platform
 * (none set: the sign-in is cancelled). A share goes to the platform picked on the panel (see
 * pickPlatform; none picked: the panel's first) and is kept, with its content, for reading.
 */
public class UMSocialService {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<SHARE_MEDIA, String> ACCOUNTS = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
    private static SHARE_MEDIA picked;
    private static List<SHARE_MEDIA> lastOffered;
    private static SHARE_MEDIA lastPlatform;
    private static Object lastContent;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private UMImage media;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    /** Sets (or with null clears) the account that signs in on a platform. */
    public static void setAccount(SHARE_MEDIA platform, String uid) {
        if (uid == null) {
            ACCOUNTS.remove(platform);
        } else {
            ACCOUNTS.put(platform, uid);
        }
    }

    /** The platform the user picks on the next share panels (null: the first one offered). */
    public static void pickPlatform(SHARE_MEDIA platform) {
        picked = platform;
    }

    /** The platforms that the last share panel offered. */
    public static List<SHARE_MEDIA> getLastOfferedPlatforms() {
        return lastOffered;
    }

    /** The platform that the last share went to, or null. */
    public static SHARE_MEDIA getLastSharePlatform() {
        return lastPlatform;
    }

    /** What the last share posted: that platform's BaseShareContent, else the UMImage set. */
    public static Object getLastShareContent() {
        return lastContent;
    }

    /** Clears the shares kept (for tests). */
    public static void clearShares() {
        lastOffered = null;
        lastPlatform = null;
        lastContent = null;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(UMImage image) {
        media = image;
    }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.getTargetPlatform(), content);
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final String uid = ACCOUNTS.get(platform);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onCancel(platform);
                } else {
                    Bundle value = new Bundle();
                    value.putString("uid", uid);
                    listener.onComplete(value, platform);
                }
            }
        });
    }

    /** Opens the share panel; the picked platform, if offered, gets the post. */
    public void openShare(Context context, final SocializeListeners.SnsPostListener listener) {
        List<SHARE_MEDIA> offered = config.getPlatforms();
        lastOffered = offered;
        final SHARE_MEDIA platform = picked != null ? picked : offered.isEmpty() ? null : offered.get(0);
        if (platform == null || !offered.contains(platform)) {
            return;
        }
        listener.onStart();
        final Object content = contents.containsKey(platform) ? contents.get(platform) : media;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                lastPlatform = platform;
                lastContent = content;
                listener.onComplete(platform, 200, new SocializeEntity(descriptor));
            }
        });
    }
}
