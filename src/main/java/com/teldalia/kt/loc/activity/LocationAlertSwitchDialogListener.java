/*
 * Confirms turning the location alert on from the dialog opened by
 * LocationAlertSwitchClickListener. OK queues the wzgz kq command for the activity's wearer,
 * dismisses the dialog, shows the on image and sends the on request. Cancel only dismisses,
 * leaving the switch unchanged.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.MyDialog;

class LocationAlertSwitchDialogListener implements MyDialog.OnMyDialogListener {
    final LocationAlertSwitchClickListener parent;
    private final MyDialog mInnerDlg;

    LocationAlertSwitchDialogListener(LocationAlertSwitchClickListener nowParent, MyDialog dialog) {
        this.parent=nowParent;
        this.mInnerDlg=dialog;
    }

    @Override
    public void doCancel() {
        mInnerDlg.dismiss();
    }

    @Override
    public void doOk() {
        // Same command text as AlertDialogListener: kt*wzgz*kq*<imei>*.
        String cmd = "kt*wzgz*kq*" + parent.activity.wearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ, parent.activity.wearer.imei, cmd);
        mInnerDlg.dismiss();
        parent.activity.onOffSwitch.setImageResource(R.drawable.kaiguan_kai);
        parent.activity.sendUpdateRequest(true);
    }
}
