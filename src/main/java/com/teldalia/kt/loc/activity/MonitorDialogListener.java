/*
 * Handles the two buttons of a MyDialog shown by MonitorActivity: cancel only closes the dialog,
 * while OK closes it and opens a family-number settings screen chosen from the wearer's IMEI.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.FunUtils;

class MonitorDialogListener implements MyDialog.OnMyDialogListener {
	final MonitorActivity activity;
	private final MyDialog dialog;
	
	MonitorDialogListener(MonitorActivity activity, MyDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void doCancel() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void doOk() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The checks run in order, so a tracker that supports CTTS gets SettingCTTSActivity even
		// if it also supports the third relation. Otherwise tracker type 4 picks
		// NewFamilyNumSettingActivity and every other type picks SettingFamilyNumActivity; the
		// chosen intent is kept in activity.intent.
		if (FunUtils.isTrackerSupportCTTS(activity.wearer.imei)) {
			activity.intent = new Intent(activity, SettingCTTSActivity.class);
			activity.startActivity(activity.intent);
		} else if (FunUtils.isSupport3rdRelation(activity.wearer.imei)) {
			activity.intent = new Intent(activity, NewFamilyNumSetting2Activity.class);
			activity.startActivity(activity.intent);
		} else {
			if (LoveSdk.getLoveSdk().getTrackerType(activity.wearer.imei) == 4) {
				activity.intent = new Intent(activity, NewFamilyNumSettingActivity.class);
				activity.startActivity(activity.intent);
			} else {
				activity.intent = new Intent(activity, SettingFamilyNumActivity.class);
				activity.startActivity(activity.intent);
			}
		}
	}
}
