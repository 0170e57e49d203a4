/*
 * Handles the area popup menu buttons, always closing the popup first. Delete opens a confirmation
 * dialog for AreaDeleteDialogListener. Edit marks the area as new, clears the drawing and opens
 * the name dialog.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.MyDialog;

class AreaMenuClickListener implements View.OnClickListener {
    final SettingAreaActivity activity;
    /**
     * A new dialog is set on each delete tap and read by AreaDeleteDialogListener to close it; it
     * stays null until delete is first tapped.
     */
    MyDialog dialog;

    AreaMenuClickListener(SettingAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPopup.dismiss();

        if (v.getId() == R.id.btommenu_btn_deleted) {
            dialog = new MyDialog(
                    activity)
                    .createDialog(
                            activity.getString(R.string.dialog_title),
                            activity.getString(R.string.love_area_deleted));
            dialog.setMyDialogListener(new AreaDeleteDialogListener(this));
            dialog.show();

        } else if (v.getId() == R.id.btommenu_btn_edit) {
            activity.selectPopup.dismiss();
            activity.isNewArea = true;
            activity.clearDrawing();
            activity.showNameDialog();
        }
    }
}
