/*
 * On OK, copies the weekday selection from the dialog into the activity and labels it. When every
 * day is chosen, the label is a fixed hint. Otherwise it lists the chosen names. Cancel only
 * closes the dialog and keeps the previous selection.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.MyDialog;

class TimeDialogListener implements MyDialog.OnMyDialogListener {
    final NewLocAlertSetTimeActivity activity;
    private final MyDialog dialog;

    TimeDialogListener(NewLocAlertSetTimeActivity newLocAlertSetTimeActivity, MyDialog myDialog) {
        this.activity = newLocAlertSetTimeActivity;
        this.dialog = myDialog;
    }

    public void doOk() {
        // The map is read before the dialog is dismissed. Its keys are weekNames entries, with 1
        // for a chosen day and 0 otherwise, and weekNames must have at least as many entries as
        // the map.
        this.activity.weekDays = this.dialog.getMap();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        int i;
        String instance = "";
        // The first chosen name is added bare and each later one with "、". Choosing only the first
        // and third names gives "first、third".
        for (i = 0; i < this.activity.weekDays.size(); i++) {
            if (((Integer) this.activity.weekDays.get(this.activity.weekNames[i])).intValue() == 1) {
                instance = instance != "" ? new StringBuilder(String.valueOf(instance)).append("、").append(this.activity.weekNames[i]).toString() : new StringBuilder(String.valueOf(instance)).append(this.activity.weekNames[i]).toString();
            }
        }
        boolean flag = false;
        // The flag becomes true if any day is 0. When no day is chosen at all, the label is set to
        // the empty string.
        for (i = 0; i < this.activity.weekDays.size(); i++) {
            if (((Integer) this.activity.weekDays.get(this.activity.weekNames[i])).intValue() == 0) {
                flag = true;
            }
        }
        // 全部选中时显示统一提示，否则列出所选日期
        if (!flag) {
            this.activity.weekTime.setText(this.activity.getResources().getString(R.string.new_localert_tv_hint20));
        } else {
            this.activity.weekTime.setText(instance);
        }
    }

    public void doCancel() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
