/*
 * Handles NewLocAlertActivity's dialog: OK sends the kq command for the wearer, closes the dialog
 * and marks the activity enabled, while cancel only closes it.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.MyDialog;

class NewLocAlertDialogListener implements MyDialog.OnMyDialogListener {
	final NewLocAlertActivity activity;
	private final MyDialog dialog;
	
	NewLocAlertDialogListener(NewLocAlertActivity activity, MyDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void doCancel() {
		dialog.dismiss();
	}

	@Override
	public void doOk() {
		// The command is built as kt*wzgz*kq*<imei>*; e.g. IMEI 123 gives kt*wzgz*kq*123*. It is
		// sent with CMD_WZGZ_KQ.
		String cmd = "kt*wzgz*kq*" + activity.wearer.imei + "*";
		SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ, activity.wearer.imei, cmd);
		dialog.dismiss();
		// The activity is switched on locally right after sending, without waiting for a reply.
		activity.enabled = true;
		activity.applyEnabled(activity.enabled);
	}
}
