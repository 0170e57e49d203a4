/*
 * Handles the two buttons of a MyDialog shown by LocationAlertActivity. Cancel only dismisses the
 * dialog. OK queues the wzgz kq command for the wearer's IMEI, asks the activity to send its alert
 * package, then dismisses.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.MyDialog;

class AlertDialogListener implements MyDialog.OnMyDialogListener {
    final LocationAlertActivity activity;
    private final MyDialog mInnerDlg;

    AlertDialogListener(LocationAlertActivity nowActivity, MyDialog dlg) {
        activity = nowActivity;
        mInnerDlg = dlg;
    }

    @Override
    public void doCancel() {
        mInnerDlg.dismiss();
    }

    @Override
    public void doOk() {
        // The command text has the form kt*wzgz*kq*<imei>*, so IMEI 123 gives kt*wzgz*kq*123*.
        String cmd = "kt*wzgz*kq*" + activity.wearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ, activity.wearer.imei, cmd);
        activity.sendAlertPackage();
        mInnerDlg.dismiss();
    }
}
