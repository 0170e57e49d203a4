/*
 * Answers the area-name dialog of SettingAreaActivity. Cancel closes it and either keeps the
 * existing name and enters set mode, or discards the drawing and reloads the stored areas. OK
 * checks the typed name and enters set mode only when it passes.
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.RegExp;

class AreaNameDialogListener implements MyDialog.OnMyDialogListener {
    final SettingAreaActivity activity;

    AreaNameDialogListener(SettingAreaActivity activity) {
        this.activity = activity;
    }

    @Override
	public void doCancel() {
        if (activity.areaNameDialog.isShowing() && (activity.areaNameDialog != null)) {
            activity.areaNameDialog.dismiss();
        }
        // When an area already exists, its previous name becomes the note again; when none exists,
        // the unfinished drawing is cleared.
        if (activity.hasArea) {
            activity.areaNote = activity.areaName;
            activity.enterSetMode();
        } else {
            activity.drawAreaView.clear();
            activity.loadExistingAreas();
        }
    }

    @Override
	public void doOk() {
        activity.areaNote = activity.areaNameDialog.getEditText();
        // The checks run in order: an empty name, then one longer than 10 characters, then one
        // failing RegExp.StringEditRegExp. Each shows its own hint and leaves the dialog open, so
        // a 12-character name stops at the length hint.
        if (activity.areaNote.length() <= 0) {
            Toast.makeText(activity,
                    activity.getString(R.string.love_area_namehint),
                    Toast.LENGTH_SHORT).show();
        } else if ((activity.areaNote != "")
                    && (activity.areaNote.length() > 10)) {
                Toast.makeText(activity,
                        activity.getString(R.string.love_area_namehint3),
                        Toast.LENGTH_SHORT).show();

        } else if ((activity.areaNote != "")
                    && (activity.areaNote.length() <= 10)) {
                if (!RegExp.StringEditRegExp(activity.areaNote)) {
                    Toast.makeText(activity,
                            activity.getString(R.string.position_editname_hint),
                            Toast.LENGTH_SHORT).show();

                } else {
                    // Only a name of 1 to 10 characters that matches the pattern closes the
                    // dialog, and areaNote already holds it for set mode.
                    if (activity.areaNameDialog.isShowing()
                            && (activity.areaNameDialog != null)) {
                        activity.areaNameDialog.dismiss();
                    }
                    activity.enterSetMode();
                }

            }
    }
}
