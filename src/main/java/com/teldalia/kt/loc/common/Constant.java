/*
 * Shared constants: preference file names and keys, product series codes, feature ids, a delay id,
 * and the wearer parameter names used as keys in the cached parameter list.
 */
package com.teldalia.kt.loc.common;

import com.teldalia.kt.utils.Utils;

public interface Constant {
    int FN_KT3_COUNT = 8;
    int FN_KT4_COUNT = 60;
    int INPUT_FILTER_LENGTH_EN = 20;
    int INPUT_FILTER_LENGTH_ZH = 4;

    /**
     * 本地XML中的一些key, 用于存储本地缓存数据.
     */
    interface Preferences {
        /**
         * The three preference file names gain the ".C001" suffix when Utils.IS_SDK is true, so
         * those builds use separate files. The flag is read once, when the interface is
         * initialised.
         */
        String SHARED_PREFERENCES = "com.example.load.utils" + (Utils.IS_SDK?".C001":"");
        String SHARED_PREFERENCES_THIRD = "com.example.load.utils3" + (Utils.IS_SDK?".C001":"");
        String SHARED_PREFERENCES_PROMP = "com.example.prompt" + (Utils.IS_SDK?".C001":"");

        /**
         * Keys are stored as these exact strings, so renaming a value leaves data saved under the
         * old string unreachable.
         */
        String KEY_BLU = "key_blu";
        String KEY_DROP = "key_drop";
        String KEY_KOT = "key_kot";
        String KEY_GAME = "key_game";
        String KEY_CILL = "key_cill";
        String KEY_BLU_DIS = "key_blu_dis";
        String KEY_AREA_ON = "key_area_on";
        String KEY_MAPTYPE = "key_maptype";
        String KEY_AVATAR_LUT = "KEY_AVATAR_LUT";
        String KEY_POSITION_ON = "key_position_on";
        String KEY_POSITION_MAC = "key_position_mac";
        String KEY_SHORTCUT = "key_shortcut";
        String KEY_INDEX = "index";
        String KEY_NEWS_UPDATETIME = "key_news_updatetime";
        String KEY_WISHES_UPDATETIME = "key_wishes_updatetime";
        String KEY_WISHES_READTIME = "key_wishes_readtime";

        String KEY_NAME = "name";
        String KEY_IMEI = "imei";
        String KEY_LAST_ADD = "lastAdd";
        String KEY_LON = "LongitudeE6";
        String KEY_LAT = "LatitudeE6";
        String KEY_3DES = "key_3des_code";
        String KEY_EMAIL = "email";
        String KEY_PASS = "password";
        String KEY_PASSCON = "confirmPassword";
        String KEY_UUID = "key_uuid";
        String KEY_TOKEN = "key_token";
        String KEY_SPLASH_VER = "key_splash_ver";
        String KEY_JSESSIONID = "Cookie";
        String KEY_LOGIN_NAME = "loginName";
        String KEY_ACCEPT = "Accept";
        String KEY_USER_SOCKET_PASS = "socket_pass";

        String KEY_DEVICE_TOKEN = "device_token";

        String KEY_APPLICATION_SERVICE_END = "key_applictiond_service_end";
        String KEY_REMINDER = "key_reminder";
        String KEY_ABARDEEN = "key_abardeen";
        String KEY_RECORD = "key_record";
        String KEY_SOURCE = "source";
        String KEY_HELP = "lovearound_help";
        String KEY_HELP2 = "lovearound_help2";
        String KEY_CURRENT_IMEI = "current_imei";
        String KEY_CLIENT_ID = "clientId";
        String KEY_USER_ID = "userID";

        String KEY_TARIFF_S = "KEY_TARIFF_S";
        String KEY_TARIFF_Q = "KEY_TARIFF_Q";
        String KEY_USER = "key_nameex";
        String KEY_EMOTION_VER = "key_emotion_ver";
        String CHANGE_USER = "changeloginName";
        String CHANGE_OLD_PASSWORD = "changeoldpassword";
        String CHANGE_NEW_PASSWORD = "changenewpassword";

        /**
         * BaseActivity reads this key with a wearer imei appended, and a stored 1 skips that
         * wearer's bind-info upload.
         */
        String KEY_UPLOADINFO = "key_uploadinfo";

        String KEY_STORY_MESSAGE = "key_story_massage";
        String KEY_STORY_STATUS = "key_story_status";

        String KEY_WZ = "wzkaiqi";
        String KEY_OUT_WEARN = "key_out_area";
        String KEY_TAKEPICTURE_ON = "key_takepicture_on";

        String NOTIFY_OUT_OF_AREA = "outofarea";
    }

    /**
     * Product series codes. PRODUCTS_THAILAND and KT01S_TAILAND hold the same string, so a string
     * comparison cannot tell them apart.
     */
    interface SeriesProduct {
        String PRODUCTS_DZXY = "C001";
        String PRODUCTS_18BC = "C006";
        String PRODUCTS_KT04 = "kt04";
        String PRODUCTS_JINGFENG = "C003";
        String PRODUCTS_KT01N = "kt01n";
        String PRODUCTS_KT01S = "kt01s";
        String PRODUCTS_KT01S_EN = "kt01s_en";
        String PRODUCTS_KT01W = "kt01w";
        String PRODUCTS_KT01W_EN = "kt01w_en";
        String PRODUCTS_KT01L = "kt01";
        String PRODUCTS_THAILAND = "tailand";
        String PRODUCTS_RUSSIA = "russia";
        String PRODUCTS_RELEASE = "release";
        String PRODUCTS_TEST = "test";
        String PRODUCTS_ABOARD = "aboard";
        String PRODUCTS_QUANJIA = "quanjia";

        //KT01S 子系列
        String KT01S_LEBANON = "lebanon";
        String KT01S_TAILAND = "tailand";
        String KT01S_ROMANIA = "romania";
        String KT01S_FUSHIKANG = "fushikang";
        String KT01S_FUSHIKANG_EN = "fushikang_en";
        String KT01S_ZHONGXING = "nologo";
        String KT01S_MONGOLIA = "Mongolia";

        String KT01S_GREECE = "greece";

        //KT01W 子系列
        String KT01W_COOLPAD = "coolpad";

        //KT01L 子系列
        String KT01L_WK = "ktwangK";
        String KT01L_ZHUHAIYUNXUN = "zhuhaiyunxun";
    }

    /**
     * Feature ids are distinct integers from 101 to 105, so they can serve as switch labels.
     */
    interface FunAvailable {
        int FUN_AUDIO = 101;
        int FUN_GAME = 102;
        int FUN_POSITIONTO = 103;
        int FUN_INSURANCE = 104;
        int FUN_SPORT = 105;
    }

    interface DelayIds {
        /**
         * The delay id is kept as text, not as a number.
         */
        String NEW_LOC_ALERT_DELAY_ID = "10001";
    }

    /**
     * Three of these names, smslocSwh, autoAnswer and whiteList, match literals that
     * GetMoreReceiver passes to setWearerParaStatus and isWearerSetExist. Changing one here
     * without those literals makes the two sides use different cached keys.
     */
    interface WearerPara {
        String KEY_LOCSWH = "locSwh";
        String KEY_RINGMODE = "ringMode";
        String KEY_CONNECTMODE = "connectMode";
        String KEY_LOCMODE = "locMode";
        String KEY_SMSLOCSWH = "smslocSwh";
        String KEY_LOCINTERVAL = "locInterval";
        String KEY_SLEEPPERIOD = "sleepPeriod";
        String KEY_BLUESWH = "blueSwh";
        String KEY_CILLSWH = "cillSwh";
        String KEY_CILLLEVEL = "cillLevel";
        String KEY_TIMEMODE = "timeMode";
        String KEY_AUTOANSWER = "autoAnswer";
        String KEY_WHITELIST = "whiteList";
        String KEY_BELTSWH = "beltSwh";
        String KEY_FENCESWH = "fenceSwh";
    }
}
