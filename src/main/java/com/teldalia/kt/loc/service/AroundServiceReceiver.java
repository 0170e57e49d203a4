/*
 * Receives broadcasts for a LoveAroundService and dispatches on the intent action. A pushed latest
 * position for one device runs the fall, detach, area, low-power and position checks, and a
 * location alert when that is enabled. An event push runs either the fall or the detach check, and
 * a fetch of all latest positions runs a location check per device. A connectivity change may
 * restart the socket service, and two further actions turn the service's isRunning flag off or on.
 */
package com.teldalia.kt.loc.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.AreaAlertUtil;
import com.teldalia.kt.utils.LocAleartUtil;
import com.teldalia.kt.utils.LocationAlertUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送与网络变化广播接收
 */
class AroundServiceReceiver extends BroadcastReceiver {
    /**
     * The owning service: its isRunning flag gates the location alert and is written by the delay
     * and query actions, and its application context is used for the exit-state check.
     */
    final LoveAroundService service;

    AroundServiceReceiver(LoveAroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Nothing runs unless the imei maps to a known name, so a pushed position for an
            // unknown device is ignored.
            if ("com.teldalia.kt.trackerldpush".equals(action)) {//最后位置推送
                String imei = intent.getStringExtra("imei");
                if (!TextUtils.isEmpty(LoveSdk.getLoveSdk().getNameByImei(imei))) {
                    // 创建跌倒通知
                    LoveAroundService.checkHit(context, LoveSdk.getLoveSdk().trackerLocs.get(imei).hitValue, imei);

                    // 创建脱落通知
                    LoveAroundService.checkWatch(context, LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(imei, "beltSwh"), imei);

                    // 围栏提醒
                    AreaAlertUtil.checkAreaAlert(context, imei);

                    // 低电量提醒
                    LoveAroundService.checkPower(context, imei);

                    LoveAroundService.checkPositionTo(context, imei, LoveSdk.getLoveSdk().trackerLocs.get(imei));

                    // The location alert runs only while isRunning is set and the login flag is
                    // empty or the text "false".
                    if (service.isRunning && (TextUtils.isEmpty(LoveSdk.getLoveSdk().loginFlag) || LoveSdk.getLoveSdk().loginFlag.equals("false"))) {
                        LocAleartUtil.checkLocAlert(context, LoveSdk.getLoveSdk().trackerLocs.get(imei), imei);
                    }
                }

            } else if ("com.teldalia.kt.trackereventpush".equals(action)) {//事件推送
                String imei = intent.getStringExtra("imei");
                String event = intent.getStringExtra("event");
                int mEvent = intent.getIntExtra("value", 0);

                // An event named "cill" carries a hit value for the fall check; any other event
                // name is treated as a detach value, and a missing value extra arrives as 0.
                if (event.equals("cill"))
                    LoveAroundService.checkHit(context, mEvent, imei);
                else
                    LoveAroundService.checkWatch(context, mEvent, imei);
            } else if (action.equals("com.teldalia.kt.alltrackerldget")) {
                // 获得了上一次的位置信息
                if ("0".equals(intent.getStringExtra("status"))) {
                    List<TrackerLeastData> locs = new ArrayList<TrackerLeastData>();
                    locs.clear();
                    locs = LoveSdk.getLoveSdk().getTrackerLocs();// 获得上一次位置信息
                    if (locs != null && locs.size() > 0) {
                        for (int i = 0; i < locs.size(); i++) {
                            // Each stored latest position is checked for location alerts under its
                            // own imei.
                            LocationAlertUtil.checkLocationAlertLocation(context, locs.get(i), locs.get(i).imei);
                        }
                    }
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The socket is restarted only when a network is present, no socket is connected,
                // the user has not exited and is logged in.
                if (SocketUtils.hasNetwork(context)
                        && !SocketManager.isConnected.get() && !PreferenceUtil.getExitState(service.getApplicationContext()) && LoveSdk.getLoveSdk().isLoggedIn()) {
                    SocketManager.enableConn = true;
                    SocketUtils.startSocketService(context);
                }
            } else if ("com.teldalia.kt.newlocalertdelay".equals(action)) {
                // The delay and query actions switch off and on the isRunning flag that gates the
                // location alert above.
                service.isRunning = false;
            } else if ("com.teldalia.kt.newlocalertquery".equals(action)) {
                service.isRunning = true;
            }
        } catch (Exception e) {
            // Any exception while handling a broadcast is logged with a fixed message, and the
            // remaining steps for that broadcast are skipped.
            Log.e("LoveAroundService", "onReceiver Exception");
        }
    }
}
