/*
 * Answers the delete confirmation dialog: OK deletes the activity's selected friends, and cancel
 * does nothing, leaving the selection as it was.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.res.ConfirmDialog;

class BluFriendsConfirmListener implements ConfirmDialog.OnBttonClick {
    final BluFriendsActivity activity;

    BluFriendsConfirmListener(BluFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clickOK() {
        activity.deleteSelected();
    }

    @Override
    public void clickcan() {
    }
}
