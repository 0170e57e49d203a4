/*
 * Bridges the confirm dialog to the settings activity: OK asks the activity to toggle the white
 * list, and cancel does nothing.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.res.ConfirmDialog;

class ConfirmDialogListener implements ConfirmDialog.OnBttonClick {
    final GetMoreActivity2 activity;

    ConfirmDialogListener(GetMoreActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void clickOK() {
        activity.toggleWhiteList();
    }

    @Override
    public void clickcan() {

    }
}
