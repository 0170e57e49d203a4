/*
 * On OK, closes the dialog and sends a command built from a fixed prefix and the device id. It
 * then queues the work-mode set packet with the activity's mode, interval and sleep settings, and
 * shows a progress dialog for LocationTimeReceiver to dismiss. Finally it writes "locSwh" as "0"
 * in trackerData.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.FunUtils;

class WorkModeDialogListener implements MyDialog.OnMyDialogListener {
    final SettingLocationTimeActivity activity;

    WorkModeDialogListener(SettingLocationTimeActivity theactivity, MyDialog theMyDialog) {
        activity = theactivity;
        dialog = theMyDialog;
    }

    private final MyDialog dialog;

    @Override
    public void doCancel() {
        dialog.dismiss();
    }

    @Override
    public void doOk() {
        dialog.dismiss();

        String basicData = "kt*wzgz*gb*" + activity.wearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_GB, activity.wearer.imei, basicData);
        // Devices that support week repeat get the extended packet, which also carries the switch
        // state and the QuietTime. Other devices get the packet without them.
        if(FunUtils.isTrackerSupportWeekRepeat(activity.wearer.imei)){
            SocketManager.addSetWorkModeHVPkg(activity.wearer.imei, activity.locMode, activity.intervalMinutes, activity.sleepStart, activity.sleepEnd,
                    activity.sleepEnabled,activity.locSwitchOn,activity.quietTime);
        }else{
            SocketManager.addSetWorkModePkg(activity.wearer.imei, activity.locMode, activity.intervalMinutes, activity.sleepStart, activity.sleepEnd,
                    activity.sleepEnabled);
        }

        // The dialog is stored in the activity so the set-result broadcast can close it.
        activity.progressDialog = new CustomProgressDialog(activity).createDialog(R.drawable.refresh_normal).setMessage(activity.getString(R.string.setting));
        activity.progressDialog.show();

        LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(activity.wearer.imei, "locSwh", "0", -1);
    }
}
