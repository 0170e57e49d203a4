/*
 * Handles the OK and Cancel buttons of the weekday dialog in SettingWatchAutoPowerActivity. OK
 * copies the dialog's map into activity.weekMap, closes the dialog and writes a repeat summary
 * into repeatView.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.MyDialog;

class AutoPowerDialogListener implements MyDialog.OnMyDialogListener {
    final SettingWatchAutoPowerActivity activity;

    private final MyDialog dialog;
    AutoPowerDialogListener(SettingWatchAutoPowerActivity activity, MyDialog dialog) {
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
        activity.weekMap = dialog.getMap();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        String ch= "";
        // Joins the names of selected days with "、" in weekNames order; a weekMap value of 1 marks
        // a selected day, and weekMap needs a key for each weekNames index reached here.
        for (int i = 0; i < activity.weekMap.size(); i++) {
            if (activity.weekMap.get(activity.weekNames[i]) == 1) {
                if (ch != "") {
                    ch += "、";
                    ch += activity.weekNames[i];
                } else {
                    ch += activity.weekNames[i];
                }
            }
        }

        int jud = 0;
        for (int i = 0; i < activity.weekMap.size(); i++) {
            if (activity.weekMap.get(activity.weekNames[i]) == 0) {
                jud = 1;
            }
        }

        // jud stays 0 only when no day has value 0, meaning every day is selected, and then the
        // new_localert_tv_hint20 text replaces the list.
        if (jud == 0) {
            activity.repeatView.setText(activity.getResources().getString(R.string.new_localert_tv_hint20));
        } else {
            activity.repeatView.setText(ch);
        }
    }

}
