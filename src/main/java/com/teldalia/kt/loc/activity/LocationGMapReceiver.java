/*
 * Updates LocationGMapActivity from broadcast replies and keeps its request flags in step. The
 * activity's mode picks the path. Mode 0 follows pushes and BLE scans for the single wearer, mode
 * 1 redraws on locmobile, and mode 2 shows all trackers with addresses from aMapUtil. Replies
 * carry a status extra: "0" means success, and Utils.isNotOnLine picks out offline statuses.
 * Failures are toasted, or, while a locate request is outstanding, stored in errorMsg with
 * refreshInterval set to 5. Unknown actions are ignored.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.Utils;

class LocationGMapReceiver extends BroadcastReceiver {

    final LocationGMapActivity activity;

    LocationGMapReceiver(LocationGMapActivity nowActivity) {
        this.activity=nowActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

         // A push counts only when it matches the displayed wearer's IMEI; pushes for other
         // devices, or with a missing IMEI, are dropped.
         if (action.equals("com.teldalia.kt.trackerldpush")) {
            String imei = intent.getStringExtra("imei");

            if (imei != null
                    && activity.wearer != null
                    && activity.wearer.imei != null
                    && activity.wearer.imei.equals(imei)) {

                // The location refreshes only in mode 0 while the composer is hidden, but
                // progressStopped is set for every matching push.
                if (activity.mode == 0
                        && !activity.composer
                        .isShow()) {

                    activity.childLocEmpty = false;
                    activity.refreshLocation();
                }
                activity.progressStopped = true;
            }

        } else if (action.equals("com.teldalia.kt.regeocode")) {
            // mode != 2 and then mode == 2 cover every mode, so exactly one branch runs.
            if (activity.mode != 2) {

                // While progress is running, a regeocode reply shows nothing.
                if (activity.progressIdle) {
                    activity.showLocInfo(
                            false, null,
                            0);
                }

            } else if (activity.mode == 2) {
                activity.locTypeAddress.setText(activity.aMapUtil.getAddress());
            }

        } else if (action.equals("com.teldalia.kt.trackerldget")) {
            // Refreshes from stored data first, then queues a cxwz query when the wearer's IMEI is
            // known.
            activity.refreshLocation();
            if (activity.wearer != null && activity.wearer.imei != null) {
                SocketManager.addCMDSendPkg("cxwz", activity.wearer.imei,
                        "kt*cxwz*" + activity.wearer.imei + "*");
            }
        } else if (action.equals("com.teldalia.kt.alltrackerldget")) {
            String status = intent.getStringExtra("status");

             if ("0".equals(status)) {
                activity.locList = LoveSdk.getLoveSdk().getTrackerLocs();
                 // The list shared with aMapUtil is replaced before icons and map are redrawn, so
                 // both use the same trackers.
                 activity.aMapUtil.setTrackerDataList(activity.locList);
                activity.loadHeadIcons();
                activity.refreshMap();
                activity.allRequested = true;

            } else if (Utils.isNotOnLine(status)) {

                // not_online is a format string filled with the wearer name, or with an empty
                // string when there is no wearer.
                String text = String.format(
                        activity.getString(R.string.not_online),
                        activity.wearer != null ? activity.wearer.getWearerName()
                                : "");
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();

                activity.allRequested = true;

            } else {
                String msg = intent.getStringExtra("msg");

                 if (msg != null && !msg.isEmpty()) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
                // Only here, on a status that is neither success nor offline, does allRequested
                // become false.
                activity.allRequested = false;
            }
        } else if (action.equals("com.teldalia.kt.wearerparaset")) {
            String status = intent.getStringExtra("status");

             // locPending ends true for success, offline and SGIP:24, and false for status 1 or
             // any other status.
             if ("0".equals(status)) {
                activity.locPending = true;
            } else if (Utils.isNotOnLine(status)) {

                // With a locate request outstanding, the error goes to errorMsg, refreshInterval
                // becomes 5 and the request flag is cleared instead of toasting.
                if (activity.locateRequested) {
                    activity.refreshInterval = 5;
                    activity.errorMsg = String
                            .format(activity.getString(R.string.not_online),
                                    activity.wearer != null ? activity.wearer
                                            .getWearerName() : "");

                    activity.locateRequested = false;

                } else {
                    String text = String.format(
                            activity.getString(R.string.not_online),
                            activity.wearer != null ? activity.wearer.getWearerName() : "");
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
                activity.locPending = true;
             } else if ("1".equals(status)) {
                activity.locPending = false;
                String text = intent.getStringExtra("msg");
                // Falls back to the operation_faild text when msg is missing or empty.
                text = TextUtils.isEmpty(text) ? activity.getString(R.string.operation_faild) : text;
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            } else if ("SGIP:24".equals(status)) {
                activity.locPending = true;

                if (activity.locateRequested) {
                    activity.refreshInterval = 5;
                    // errorMsg takes the raw msg extra here, which can be null if the extra is
                    // absent.
                    activity.errorMsg = intent.getStringExtra("msg");

                    activity.locateRequested = false;
                } else {
                    String msg = intent.getStringExtra("msg");

                    if (msg != null && !msg.isEmpty()) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                activity.locPending = true;
             } else {
                String msg = intent.getStringExtra("msg");

                // The code E501 is never toasted.
                if (msg != null && !msg.isEmpty() && !msg.equals("E501")) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
                activity.locPending = false;
             }

        } else if (action.equals("com.teldalia.kt.wearerupdate")) {
            String status = intent.getStringExtra("status");

            if ("0".equals(status)) {
                // Success queues a fresh wearer query.
                SocketManager.addWearerQueryPkg();
            } else if (Utils.isNotOnLine(status)) {
                String text = String.format(
                        activity.getString(R.string.not_online),
                        activity.wearer != null ? activity.wearer.getWearerName() : "");
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            } else {
                String msg = intent.getStringExtra("msg");

                 if (msg != null && !msg.isEmpty()) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (action.equals("com.teldalia.kt.ble_can_be_scaned")) {
            // BLE scan broadcasts matter only in mode 0, where bleLocated is set before redrawing.
            if (activity.mode == 0) {
                activity.bleLocated = true;
                activity.refreshMap();
            }
        } else if (action.equals("com.teldalia.kt.locmobile")) {
            if (activity.mode == 1) {
                activity.refreshMap();
            }
        } else if (action.equals("com.teldalia.kt.mobileaddress")) {
            String status = intent.getStringExtra("status");

             // Here status is compared with class-name strings rather than a result code, and it
             // must be present or equals throws.
             if (status.equals("LocationGMapActivity")) {
                if (activity.mode == 2) {
                    // Uses the static LocationMobileGMapUtil.getAddress, while the regeocode path
                    // asks aMapUtil.
                    activity.locTypeAddress.setText(LocationMobileGMapUtil.getAddress());
                } else if (activity.mode != 2) {

                    if (activity.progressIdle) {
                        activity.showLocInfo(false, null,
                                0);
                    }
                }
            } else if (status.equals("LocationMobileGMapUtil")) {
                // Replies tagged LocationMobileGMapUtil are used only in mode 1.
                if (activity.mode == 1) {

                    if (activity.progressIdle) {
                        activity.showLocInfo(false, null,
                                0);
                    }
                }
            }
        }
    }
}
