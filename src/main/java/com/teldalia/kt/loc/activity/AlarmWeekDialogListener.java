/*
 * Answers the week-selection dialog for one alarm ring. Cancel only closes the dialog. OK copies
 * the dialog's map into the activity, turns it into a string of 0 and 1 characters saved as the
 * ring's week, and refreshes the adapter.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.res.MyDialog;

class AlarmWeekDialogListener implements MyDialog.OnMyDialogListener {
    final SettingAlarmRingActivity activity;
    private final MyDialog dialog;
    private final AlarmRing ring;

    AlarmWeekDialogListener(SettingAlarmRingActivity activity, MyDialog dialog,
            AlarmRing ring) {
        this.activity = activity;
        this.dialog = dialog;
        this.ring = ring;
    }

    @Override
	public void doCancel() {
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
	public void doOk() {
        activity.weekSelection = dialog.getMap();
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
        String weekStr = "";
        // There is one character per map entry, in the order of weekNames: a value of 1 gives "1"
        // and anything else gives "0". With seven entries where only the first and last are 1, the
        // result is "1000001".
        for (int i = 0; i < activity.weekSelection.size(); i++) {
            if (activity.weekSelection.get(activity.weekNames[i]) == 1)
                weekStr += "1";
            else
                weekStr += "0";
        }
        ring.week = weekStr;
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
