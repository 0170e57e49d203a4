/*
 * Application subclass that stores itself as a static context, then sets up the SDK context,
 * utilities, the background service, the stored key string and the image loader. It also holds
 * static login state: uid, user mobile, login type and the advert list.
 */
package com.teldalia.kt;

import android.app.Application;
import android.content.Context;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.message.AdvMessage;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SCHK;
import com.teldalia.kt.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class LoveAroundApp extends Application {
    /**
     * Assigned in onCreate, so getInstance and this context are only usable after the application
     * has started.
     */
    public static Context mAppContext;
    public static String uid = "";
    public static String mUserMobile = "";
    public static LoveAroundApp getInstance() {
        return (LoveAroundApp) mAppContext;
    }

    public static int getLoginType() {
        return loginType;
    }

    /**
     * Defaults to 1 until setLoginType changes it; shared by the whole process.
     */
    private static int loginType = 1;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("TAG","LoveAroundApp onCreate");
        // Set first so the calls below run after the static context is in place.
        mAppContext = this;
        LoveSdk.getLoveSdk().setContext(getApplicationContext());
        Utils.init(getApplicationContext());
        ServiceUtils.startLoveRoundService(getApplicationContext());
        // Stores the SCHK key string under key_3des_code in the preferences for the current login
        // method.
        Utils.setSharedPreferencesAll(this,SCHK.getKeyString(),"key_3des_code", SocketManager.loginMethod);
        initImageLoader(mAppContext);
    }

    public static List<AdvMessage> mAdvList = new ArrayList<AdvMessage>();


    public static void setLoginType(int loginType) {
        LoveAroundApp.loginType = loginType;
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size per image in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52428800 bytes of disk cache.
        config.discCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO loads the most recently requested image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }
}
