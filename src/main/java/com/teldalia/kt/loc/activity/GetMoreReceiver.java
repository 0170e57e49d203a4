/*
 * Reacts to broadcasts from the device-settings service and feeds each result back into the
 * settings screen it was built with. For most actions it dismisses the screen's progress dialog
 * and reads a "status" and optional "msg" extra. When status is "0" it updates the wearer
 * parameters cached in the LoveSdk singleton, then refreshes or redraws the menu. Toasts appear
 * only while the screen is the top activity, and offline replies get a not-online text carrying
 * the wearer's name. Values cached on success come from the activity's fields (pendingValue,
 * autoAnswerMode, whiteListMode), not from the intent.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Utils;

/**
 * 服务消息控制的receiver
 */
class GetMoreReceiver extends BroadcastReceiver {

    /**
     * Screen whose dialog, wearer, adapter, menu and requested values the branches below read or
     * change.
     */
    final GetMoreActivity2 activity;

    GetMoreReceiver(GetMoreActivity2 paramGetMoreActivity) {
        this.activity = paramGetMoreActivity;
    }

    /**
     * Dispatches on the intent action through two if chains plus one separate if; every action
     * string is distinct, so at most one branch runs per intent.
     */
    public void onReceive(Context context, Intent intent) {
        // Shared by several branches; it is assigned inside the conditions that guard each message
        // toast.
        String str = null;
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.wearerparaquery")) {
            // The empty branch skips the dismiss when the activity is finishing or no progress
            // dialog is on screen.
            if (this.activity.isFinishing() || this.activity.progressDialog == null || !this.activity.progressDialog.isShowing()) {

            } else {
                this.activity.progressDialog.dismiss();
            }
            String status = intent.getStringExtra("status");
            // Only status "0" refreshes the parameters; the dialog is dismissed above whatever the
            // status.
            if ("0".equals(status)) {
                activity.refreshWearerParas();
            }
            // The msg extra is read only after the top-activity check passes, and a null or empty
            // msg shows nothing.
            if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()) && (str = intent.getStringExtra("msg")) != null && !str.isEmpty()) {
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
            }

        } else if (action.equals("com.teldalia.kt.wearerparapush")) {
            if (this.activity.isFinishing() || this.activity.progressDialog == null || !this.activity.progressDialog.isShowing()) {

            } else {
                this.activity.progressDialog.dismiss();
            }
            // A push from the watch always refreshes, with no status check.
            activity.refreshWearerParas();
        } else if (action.equals("com.teldalia.kt.wearerparaset")) {
            if (this.activity.isFinishing() || this.activity.progressDialog == null || !this.activity.progressDialog.isShowing()) {

            } else {
                this.activity.progressDialog.dismiss();
            }
            String status = intent.getStringExtra("status");
            String imei = intent.getStringExtra("imei");
            // The reply is acted on only when its imei matches the wearer this screen shows;
            // otherwise nothing past the dismiss happens.
            if (activity.wearer != null && imei.equals(activity.wearer.imei)) {
                if ("0".equals(status)) {
                    activity.refreshWearerParas();
                } else if (Utils.isNotOnLine(status)) {
                    if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()) && activity.wearer != null) {
                        String s = String.format(activity.getString(R.string.not_online), activity.wearer.getWearerName());
                        Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                    }
                } else if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())
                        && (str = intent.getStringExtra("msg")) != null
                        && !str.isEmpty() && !imei.equals(str.toString().trim())) {
                    // Reached only when msg is non-empty and differs from the imei after trimming,
                    // so a msg equal to the imei shows nothing.
                    Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                }
            }

        } else if (action.equals("com.teldalia.kt.operationsend")) {
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
            }
            if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())
                    && (str = intent.getStringExtra("msg")) != null && !str.isEmpty()) {
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
            }
        }else if (action.equals("com.teldalia.kt.reset")) {
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                // On success, both the toast and the clearing of the wearer's cached data in
                // LoveSdk depend on this screen being on top.
                if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
                    Toast.makeText(activity, activity.getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
                    LoveSdk.getLoveSdk().clearWearerData(activity.wearer.imei);
                }
            }
            // The server msg is toasted as well when present, so a successful reset can show two
            // toasts.
            if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())
                && (str = intent.getStringExtra("msg")) != null && !str.isEmpty()) {
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals("com.teldalia.kt.locsmsset")) {
            if (this.activity.isFinishing() || this.activity.progressDialog == null || !this.activity.progressDialog.isShowing()) {

            } else {
                this.activity.progressDialog.dismiss();
            }
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");
            // On success the default wearer's cached smslocSwh is set to pendingValue, the value
            // chosen in the row click, and the server msg takes the place of the generic success
            // text when it is not empty.
            if ("0".equals(status)) {
                String mess = activity.getString(R.string.setting_success);
                if (!TextUtils.isEmpty(msg)) {
                    mess = msg;
                }
                Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
                LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(LoveSdk.getLoveSdk().getDefaultWearer().imei, "smslocSwh", activity.pendingValue, -1);
            } else if (Utils.isNotOnLine(status)) {
                if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
                    String s = String.format(activity.getString(R.string.not_online), LoveSdk.getLoveSdk().getDefaultWearer().getWearerName());
                    Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                }
            } else if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()) && !TextUtils.isEmpty(msg)) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            // Rows are redrawn in every outcome, whether the reply succeeded, failed or found the
            // watch offline.
            activity.adapter.notifyDataSetChanged();
        } else if (action.equals("com.teldalia.kt.locsmspush")) {
            // 收到手表端推送修改的消息
            activity.refreshWearerParas();
        } else if (action.equals("com.teldalia.kt.trackerldpush")) {
            activity.refreshWearerParas();
        }
        // 自动接听
        if (action.equals("com.teldalia.kt.autoanswerset")) {

            // Same dismiss guard as the other set replies; this if starts a new chain, independent
            // of the one above.
            if (this.activity.isFinishing() || this.activity.progressDialog == null || !this.activity.progressDialog.isShowing()) {

            } else {
                this.activity.progressDialog.dismiss();
            }
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");
            if ("0".equals(status)) {
                // The cached autoAnswer value is activity.autoAnswerMode turned into text, written
                // before the refresh so the redraw sees it.
                LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(LoveSdk.getLoveSdk().getDefaultWearer().imei, "autoAnswer", String.valueOf(activity.autoAnswerMode), -1);
                if (TextUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.setting_success);
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                activity.refreshWearerParas();
            } else if (Utils.isNotOnLine(status)) {
                if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
                    String s = String.format(activity.getString(R.string.not_online), LoveSdk.getLoveSdk().getDefaultWearer().getWearerName());
                    Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                }
            } else if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()) && !TextUtils.isEmpty(msg)) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            activity.adapter.notifyDataSetChanged();

        } else if (action.equals("com.teldalia.kt.autoanswerpush") || action.equals("com.teldalia.kt.whitelistpush")) {
            // 收到手表端推送修改的消息
            activity.refreshWearerParas();
        }
        // 黑白名单开关设置
        if (action.equals("com.teldalia.kt.whitelistset")) {
            if (this.activity.isFinishing() || this.activity.progressDialog == null || !this.activity.progressDialog.isShowing()) {

            } else {
                this.activity.progressDialog.dismiss();
            }
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");

            if ("0".equals(status)) {
                // If the default wearer already has a whiteList entry it is updated; otherwise a
                // new WearerPara is appended straight to the cached list so later lookups find it.
                boolean existed = LoveSdk.getLoveSdk().trackerData.isWearerSetExist(LoveSdk.getLoveSdk().getDefaultWearer().imei, "whiteList");
                if (existed) {
                    LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(LoveSdk.getLoveSdk().getDefaultWearer().imei, "whiteList", String.valueOf(activity.whiteListMode), -1);
                } else {
                    WearerPara wearerPara = new WearerPara(LoveSdk.getLoveSdk().getDefaultWearer().imei, "whiteList", String.valueOf(activity.whiteListMode), -1);
                    LoveSdk.getLoveSdk().trackerData.mWearerSets.add(wearerPara);
                }
                // Unlike the other set replies, the success toast here is limited to when the
                // screen is on top.
                if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
                    String mess = activity.getString(R.string.setting_success);
                    if (!TextUtils.isEmpty(msg)) {
                        mess = msg;
                    }
                    Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
                }
                activity.refreshWearerParas();
            } else if (Utils.isNotOnLine(status)) {
                if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
                    String s = String.format(activity.getString(R.string.not_online), LoveSdk.getLoveSdk().getDefaultWearer().getWearerName());
                    Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                }
            } else if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName()) && !TextUtils.isEmpty(msg)) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            // Redraws rows whatever the status, as the other set replies do.
            activity.adapter.notifyDataSetChanged();

        } else if ("com.teldalia.kt.wearerboundpush".equals(action)) {
            // 用于刷新菜单栏信息（如绑定手表，解绑手表）
            String status = intent.getStringExtra("status");
            // Only status "2" rebuilds the menu; any other status is ignored.
            if (status.equals("2")) {
                activity.buildMenu();
                // Without an adapter only the menu item list is rebuilt.
                if (activity.adapter != null) {
                    activity.adapter.setMenuItems(activity.menuItems);
                }
            }
        } else if(action.equals("com.teldalia.kt.autopowerpush")){
            // Redraws rows only; nothing is refreshed from the service for this push.
            activity.adapter.notifyDataSetChanged();
        }
    }
}
