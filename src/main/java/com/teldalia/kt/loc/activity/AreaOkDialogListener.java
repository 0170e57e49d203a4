/*
 * Answers the dialog asking whether to switch the fence on. Cancel only closes it. OK closes it,
 * shows the switch as on, shows a hint and saves the enabled state as 1 through the activity.
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.MyDialog;

/**
 * 简介：是否打开电子围栏
 *
 */
class AreaOkDialogListener implements MyDialog.OnMyDialogListener {
    final SettingAreaActivity activity;
    private final MyDialog dialog;

    AreaOkDialogListener(SettingAreaActivity activity, MyDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void doCancel() {
        dialog.dismiss();
    }

    @Override
    public void doOk() {
        dialog.dismiss();
        activity.onOffImage.setImageResource(R.drawable.kaiguan_kai);
        Toast.makeText(activity, activity.getString(R.string.set_hint_area_on), Toast.LENGTH_SHORT).show();
        activity.saveAreaEnableState(1);
    }

}
