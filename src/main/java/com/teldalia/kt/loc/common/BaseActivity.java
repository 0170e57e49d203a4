/*
 * Base screen for the app's activities. Each instance records its class name in a shared list and
 * builds one receiver for device, bluetooth, alert and login broadcasts, registered from onCreate
 * to onDestroy. It tells the background service whether a screen is in the foreground through a
 * static flag set on resume and cleared on pause. It also offers a bind-info upload that is
 * skipped for wearers already marked as uploaded, and a back-press hook that subclasses override
 * to block back.
 */
package com.teldalia.kt.loc.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.teldalia.kt.action.BindInfoAction;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.utils.Utils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BaseActivity extends Activity implements View.OnClickListener, NetTask.IHttpHandler {

    /**
     * Shared by all instances and threads. Names are added in the constructor and one matching
     * entry is removed in finalize, so a name appears several times while several instances of
     * that class are alive.
     */
    private static final Collection<String> mActivitys = new ConcurrentLinkedQueue<>(new ArrayList<String>());
    BroadcastReceiver actionReceiver;
    boolean windowFocused;
    private String className;
    static final String TAG = "BaseActivity";

    /**
     * The receiver is created here but registered only in onCreate, and onDestroy unregisters it,
     * so the two must stay paired.
     */
    public BaseActivity() {
        this.className = this.getClass().getSimpleName();
        mActivitys.add(this.className);
        this.actionReceiver = new ActivityBroadcastReceiver(BaseActivity.this);
    }

    private void registerActionReceiver() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.teldalia.kt.trackershutdownpush");
        localIntentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        localIntentFilter.addAction("com.teldalia.kt.ACTION_BLE_CONNECTED");
        localIntentFilter.addAction("com.teldalia.kt.ACTION_BLE_DISCONNECTED");
        localIntentFilter.addAction("com.teldalia.kt.newlocalertlogpush");
        localIntentFilter.addAction("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
        localIntentFilter.addAction("com.teldalia.kt.ACTION_BLE_RSSI_POSITIVE");
        localIntentFilter.addAction("com.teldalia.kt.positionnotify");
        localIntentFilter.addAction("com.teldalia.kt.outofarea"); // 出区域预警
        localIntentFilter.addAction("com.teldalia.kt.hitnotify"); // 震动
        localIntentFilter.addAction("com.teldalia.kt.powernotify");
        localIntentFilter.addAction("com.teldalia.kt.watchnotify");
        localIntentFilter.addAction("com.teldalia.kt.kot"); // 被踢下线
        localIntentFilter.addAction("com.teldalia.kt.relogin"); // 重复登录
        localIntentFilter.addAction("com.teldalia.kt.localertnotify");
        localIntentFilter.addAction("com.teldalia.kt.newlocalertnotify");
        localIntentFilter.addAction("com.teldalia.kt.trackerblufriendspush");
        localIntentFilter.addAction("com.teldalia.kt.wearerboundpush");
        // On Android 13 and later the three-argument overload registers the receiver as not
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.actionReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.actionReceiver, localIntentFilter);
        }
    }

    public static String getActivitys() {
        return mActivitys.toString();
    }

    /**
     * True when the intent has no explicit component or names another package. For example, an
     * implicit intent returns true, while an intent naming a screen of this app returns false.
     */
    public static boolean isMoveTaskToBack(Context context, Intent intent) {
        ComponentName componentName = intent.getComponent();
        return componentName == null || !componentName.getPackageName().equals(context.getPackageName());
    }

    @Override
    public void NoticeError(KtAction action, int errorId) {
    }

    @Override
    public void NoticeHttpError(KtAction action, int errorId) {
    }

    @Override
    public void NoticeSuccess(KtAction action) {
    }

    @Override
    public void NoticeUpDateSuccess(KtAction action) {
    }

    public void uploadBindInfo(final Wearer wearer) {
        if (wearer != null) {
            // A stored value of 1 under KEY_UPLOADINFO plus the imei marks the wearer as uploaded;
            // any other value, including the default 0, sends the bind info.
            int status = Utils.getIntSharedPreferences(Utils.mContext, Constant.Preferences.KEY_UPLOADINFO + wearer.imei, 0, 0);
            if (status != 1) {
                new BindInfoAction(BaseActivity.this, wearer, this).sendMessage(false, "");
            }
        } else if (LoveSdk.getLoveSdk().getWearers() != null) {
            for (Wearer w : LoveSdk.getLoveSdk().getWearers()) {
                int status = Utils.getIntSharedPreferences(Utils.mContext, Constant.Preferences.KEY_UPLOADINFO + w.imei, 0, 0);
                if (status != 1) {
                    new BindInfoAction(BaseActivity.this, w, this).sendMessage(false, "");
                }
            }
        }
    }

    /**
     * Subclasses return true to make onBackPressed do nothing.
     */
    protected boolean isBackPressBlocked() {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Removes only the first entry matching this class name and stops, so each collected instance
     * takes away one entry.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        Iterator<String> iterator = mActivitys.iterator();
        while (iterator.hasNext()) {
            String clg = iterator.next();
            boolean isMatch = this.className.equals(clg);
            if (isMatch) {
                iterator.remove();
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!isBackPressBlocked()) {
            try {
                super.onBackPressed();
            } catch (Throwable ex) {
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push agent is told of an app start on every screen creation, and the receiver is
        // registered after super.onCreate.
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.actionReceiver);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isActivityPager is one static flag shared by all screens: pausing any screen clears it
        // until the next screen's onResume sets it again.
        LoveAroundService.isActivityPager = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoveAroundService.isActivityPager = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // windowFocused holds the latest focus state reported by the window.
        if (hasFocus) {
            this.windowFocused = true;
        } else {
            this.windowFocused = false;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}
