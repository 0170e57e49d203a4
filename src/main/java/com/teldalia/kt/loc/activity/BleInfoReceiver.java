/*
 * Reacts to BLE status broadcasts for ActivityShowBleInfo. Each of three outcomes updates the
 * activity's own display first: connected, disconnected, or watch not found. Only when that
 * activity is on top of the task does it also ask LoveSdk to show the matching notice for the
 * static imei. Actions other than these four strings are ignored.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.utils.ActivityTaskUtil;

class BleInfoReceiver extends BroadcastReceiver {
    final ActivityShowBleInfo info;

    BleInfoReceiver(ActivityShowBleInfo nowActivity) {
        this.info=nowActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Finding-and-connecting is treated exactly like connected.
        if ("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING".equals(action)
                || "com.teldalia.kt.ACTION_BLE_CONNECTED".equals(action)) {
            info.showConnected();
            if (ActivityTaskUtil.isTopActivity(info, info.getClass().getName())) {
                LoveSdk.getLoveSdk().showBleConnected(info, ActivityShowBleInfo.imei);
            }


        } else if ("com.teldalia.kt.ACTION_BLE_DISCONNECTED".equals(action)) {
            info.showDisconnected();
            if (ActivityTaskUtil.isTopActivity(info, info.getClass().getName())) {
                LoveSdk.getLoveSdk().handleBleLost(info, ActivityShowBleInfo.imei);
            }
        } else if ("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH".equals(action)) {
            info.showCannotFind();
              if (ActivityTaskUtil.isTopActivity(info, info.getClass().getName())) {
                LoveSdk.getLoveSdk().showBleNotFound(info, ActivityShowBleInfo.imei);
            }
        }
    }
}
