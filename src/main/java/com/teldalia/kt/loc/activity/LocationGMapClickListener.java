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

/**
 * Function-panel clicks, keyed by the literal view ids 100 to 103. In mode 2 with trackers
 * present, the selected tracker is used, so selectedIndex must be a valid index into trackers.
 */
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
            // Outside mode 2, MonitorActivity is opened with no imei or phone extra.
            case 100:
                activity.nextIntent = new Intent(activity, MonitorActivity.class);
                 if (activity.mapMode == 2 && activity.trackers.size() > 0) {
                    activity.nextIntent.putExtra("imei", ((TrackerLeastData) activity.trackers.get(activity.selectedIndex)).imei);
                    activity.nextIntent.putExtra("phone", activity.trackerHelper.getPhone(((TrackerLeastData) activity.trackers.get(activity.selectedIndex)).imei));
                }
                activity.startActivity(activity.nextIntent);
                break;

            case 101:
               if (activity.mapMode == 2 && activity.trackers.size() > 0) {
                   phone = activity.trackerHelper.getPhone(((TrackerLeastData) activity.trackers.get(activity.selectedIndex)).imei);
                   activity.selectedImei = ((TrackerLeastData) activity.trackers.get(activity.selectedIndex)).imei;
                } else {
                   activity.selectedImei = activity.wearer.imei;
                   phone = activity.wearer.mobile;
               }

                // With no number, a dialog whose listener is the activity is shown instead of
                // placing a call.
                if (phone == null || phone.isEmpty()) {
                   activity.callDialog = new MyDialog(activity).createDialog(activity.getString(R.string.tell_phone_hint));
                   activity.callDialog.setMyDialogListener(activity);
                   activity.callDialog.show();

                } else {
                    ViewUtils.call(activity, phone);
                }
                break;

            case 102:
                // Support is checked on the default wearer even when a listed tracker is selected.
                // Duration 1 is Toast.LENGTH_LONG, and the return skips hiding the panel.
                if (!LoveSdk.getLoveSdk().getDefaultWearer().isFunSupport(101)) {
                    Toast.makeText(activity, activity.getString(R.string.string_func_not_support),
                            1).show();
                    return;
                }
                activity.nextIntent = new Intent(activity, VoiceChatActivity.class);
                if (activity.mapMode == 2 && activity.trackers.size() > 0) {
                    activity.nextIntent.putExtra("imei", ((TrackerLeastData) activity.trackers.get(activity.selectedIndex)).imei);
                }
                activity.startActivity(activity.nextIntent);
                break;

            case 103:
                if (!LoveSdk.getLoveSdk().getDefaultWearer().isFunSupport(103)) {
                    Toast.makeText(activity, activity.getString(R.string.string_func_not_support),
                            1).show();
                    return;
                } else if (activity.mapMode == 2 && activity.trackers.size() > 0) {
                   activity.nextIntent = new Intent(activity, CommonGMapActivity.class);
                   activity.nextIntent.putExtra("mLat", ((TrackerLeastData) activity.trackers.get(activity.selectedIndex)).loc.getLat());
                   activity.nextIntent.putExtra("mLng", ((TrackerLeastData) activity.trackers.get(activity.selectedIndex)).loc.getLon());
                   activity.nextIntent.putExtra("isAmendWiFi", true);
                   // Passes the current map zoom on and starts with request code 0.
                   activity.nextIntent.putExtra("zoom", activity.googleMap.getCameraPosition().zoom);
                   activity.startActivityForResult(activity.nextIntent, 0);

                } else {
                   activity.nextIntent = new Intent(activity, CommonGMapActivity.class);
                   activity.nextIntent.putExtra("mLat", activity.defaultLatLng.latitude);
                   activity.nextIntent.putExtra("mLng", activity.defaultLatLng.longitude);
                   activity.nextIntent.putExtra("isAmendWiFi", true);
                   activity.nextIntent.putExtra("zoom", activity.googleMap.getCameraPosition().zoom);
                   activity.startActivityForResult(activity.nextIntent, 0);
                }
                break;
        }
       // Reached for every id, including unknown ones, except through the unsupported-feature
       // returns.
       activity.hideFunctionPanel();
    }
}
