package com.teldalia.kt.loc.activity;

import com.teldalia.kt.res.MyDialog;

/**
 * OK on the dynamic-code hint asks the server for the code; cancel only closes the dialog.
 */
class HandAddChildDialogListener implements MyDialog.OnMyDialogListener {
	final HandAddChildActivity activity;
	private final MyDialog dialog;

	HandAddChildDialogListener(HandAddChildActivity activity, MyDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void doOk() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		activity.requestDynamicCode();
	}

	@Override
	public void doCancel() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
