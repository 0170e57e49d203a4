/*
 * Opens the soft keyboard for the input dialog's text field as soon as the dialog is shown.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class SportDialogShowListener implements DialogInterface.OnShowListener {
    final SportActivity activity;

    SportDialogShowListener(SportActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onShow(final DialogInterface dialog) {
        // Asking from onShow means the dialog's EditText is on screen when the request is made;
        // SHOW_IMPLICIT marks it as not a direct user request.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.inputDialog.getTargetEditText(), InputMethodManager.SHOW_IMPLICIT);
    }
}
