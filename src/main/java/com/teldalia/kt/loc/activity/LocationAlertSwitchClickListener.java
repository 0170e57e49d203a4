/*
 * Toggles the location-alert switch in LocationAlertInfoActivity. With no alert configured it only
 * toasts a hint. When LoveSdk reports the switch as 1, it shows the off image and sends an off
 * request. When it reports 0, it turns on directly if the locSwh parameter of LoveSdk's wearer is
 * set. Otherwise it asks for confirmation through a MyDialog handled by
 * LocationAlertSwitchDialogListener.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.MyDialog;

class LocationAlertSwitchClickListener implements View.OnClickListener {
    final LocationAlertInfoActivity activity;

    LocationAlertSwitchClickListener(LocationAlertInfoActivity nowActivity) {
        this.activity=nowActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.locationAlert != null) {
            // Switch values other than 0 or 1 fall through and change nothing.
            if (LoveSdk.getLoveSdk().getLocationAlertSwitch(activity.wearer.imei) == 1) {
                activity.onOffSwitch.setImageResource(R.drawable.kaiguan_guan);
                activity.sendUpdateRequest(false);
            } else if (LoveSdk.getLoveSdk().getLocationAlertSwitch(activity.wearer.imei) == 0) {
                if (!LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(
                        LoveSdk.getLoveSdk().wearer.imei, "locSwh")) {
                    MyDialog dlg = new MyDialog(activity).createDialog(activity
                            .getString(R.string.dialog_title), activity
                            .getString(R.string.localert_setonhint));
                    // The dialog listener gets this instance so it can reach the activity through
                    // its parent field.
                    dlg.setMyDialogListener(new LocationAlertSwitchDialogListener(this, dlg));
                    dlg.show();
                } else {
                    activity.onOffSwitch.setImageResource(R.drawable.kaiguan_kai);
                    activity.sendUpdateRequest(true);
                }
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.localert_sethint), Toast.LENGTH_SHORT).show();
        }
    }
}
