/*
 * Handles the factory-reset confirmation dialog. OK closes the dialog, shows a progress dialog and
 * queues a reset packet for the wearer's imei. RestFactoryReceiver dismisses that progress dialog
 * when the reset reply arrives.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;

class RestFactoryDialogListener implements MyDialog.OnMyDialogListener {
	final SettingRestFactoryActivity activity;
	private final MyDialog dialog;

	RestFactoryDialogListener(SettingRestFactoryActivity activity, MyDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	// 点击取消
	@Override
	public void doCancel() {
		// 关闭
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 执行确定
	@Override
	public void doOk() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// Without a wearer or imei, OK only closes the dialog and nothing is sent.
		if (activity.wearer != null && activity.wearer.imei != null) {
			// The dialog is stored on the activity so the receiver can close it later.
			activity.progressDialog = new CustomProgressDialog(activity)
            	.createDialog(R.drawable.refresh_normal)
            	.setMessage(activity.getString(R.string.tips_network_waiting));
            activity.progressDialog.show();			
			SocketManager.addResetPkg(activity.wearer.imei);
		}
	}
}
