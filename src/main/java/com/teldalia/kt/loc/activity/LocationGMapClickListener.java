/*
 * Handles LocationGMapActivity's menu buttons, chosen by view id 100 to 103. In mode 2 with a
 * non-empty locList, each action targets the tracker at selectedIndex; otherwise it targets the
 * activity's wearer or passes no IMEI. Id 100 opens MonitorActivity and 101 dials the target's
 * phone, or shows a hint dialog when there is none. Id 102 opens VoiceChatActivity and 103 opens
 * CommonGMapActivity for a result with the target's position and the current zoom. The menu is
 * toggled after every click, except the refusals at 102 and 103.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.utils.ViewUtils;

class LocationGMapClickListener implements View.OnClickListener {
    final LocationGMapActivity activity;

    LocationGMapClickListener(LocationGMapActivity nowActivity) {
        this.activity=nowActivity;
    }

    @SuppressLint({"ShowToast"})
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        String phone;
        switch (v.getId()) {
            case 100:
                // Without mode 2 or with an empty list the intent carries no extras.
                activity.intent = new Intent(activity, MonitorActivity.class);
                 if (activity.mode == 2 && activity.locList.size() > 0) {
                    activity.intent.putExtra("imei", ((TrackerLeastData) activity.locList.get(activity.selectedIndex)).imei);
                    // The phone extra comes from aMapUtil's lookup by the same IMEI as the imei
                    // extra.
                    activity.intent.putExtra("phone", activity.aMapUtil.getMobileByImei(((TrackerLeastData) activity.locList.get(activity.selectedIndex)).imei));
                }
                activity.startActivity(activity.intent);
                break;

            case 101:
               if (activity.mode == 2 && activity.locList.size() > 0) {
                   phone = activity.aMapUtil.getMobileByImei(((TrackerLeastData) activity.locList.get(activity.selectedIndex)).imei);
                   // amendImei is set on both branches, before any dialog opens, to the device the
                   // call targets.
                   activity.amendImei = ((TrackerLeastData) activity.locList.get(activity.selectedIndex)).imei;
                } else {
                   activity.amendImei = activity.wearer.imei;
                   phone = activity.wearer.mobile;
               }

                // A null or empty number shows the phone-hint dialog instead of calling, and the
                // activity itself handles its buttons.
                if (phone == null || phone.isEmpty()) {
                   activity.dialog = new MyDialog(activity).createDialog(activity.getString(R.string.tell_phone_hint));
                   activity.dialog.setMyDialogListener(activity);
                   activity.dialog.show();

                } else {
                    ViewUtils.call(activity, phone);
                }
                break;

            case 102:
                // Function 101 gates voice chat and 103 gates the map screen; both check LoveSdk's
                // default wearer and return before toggleMenu.
                if (!LoveSdk.getLoveSdk().getDefaultWearer().isFunSupport(101)) {
                    // The raw 1 is Toast.LENGTH_LONG.
                    Toast.makeText(activity, activity.getString(R.string.string_func_not_support),
                            1).show();
                    return;
                }
                activity.intent = new Intent(activity, VoiceChatActivity.class);
                if (activity.mode == 2 && activity.locList.size() > 0) {
                    activity.intent.putExtra("imei", ((TrackerLeastData) activity.locList.get(activity.selectedIndex)).imei);
                }
                activity.startActivity(activity.intent);
                break;

            case 103:
                if (!LoveSdk.getLoveSdk().getDefaultWearer().isFunSupport(103)) {
                    Toast.makeText(activity, activity.getString(R.string.string_func_not_support),
                            1).show();
                    return;
                } else if (activity.mode == 2 && activity.locList.size() > 0) {
                   activity.intent = new Intent(activity, CommonGMapActivity.class);
                   activity.intent.putExtra("latitude", ((TrackerLeastData) activity.locList.get(activity.selectedIndex)).loc.getLat());
                   activity.intent.putExtra("longitude", ((TrackerLeastData) activity.locList.get(activity.selectedIndex)).loc.getLon());
                   activity.intent.putExtra("isAmendWiFi", true);
                   activity.intent.putExtra("zoom", activity.googleMap.getCameraPosition().zoom);
                   activity.startActivityForResult(activity.intent, 0);

                } else {
                   activity.intent = new Intent(activity, CommonGMapActivity.class);
                   // Without a selected tracker the position comes from childLatLng.
                   activity.intent.putExtra("latitude", activity.childLatLng.latitude);
                   activity.intent.putExtra("longitude", activity.childLatLng.longitude);
                   activity.intent.putExtra("isAmendWiFi", true);
                   activity.intent.putExtra("zoom", activity.googleMap.getCameraPosition().zoom);
                   activity.startActivityForResult(activity.intent, 0);
                }
                break;
        }
       // Runs for any id, including ones outside 100 to 103.
       activity.toggleMenu();
    }
}
