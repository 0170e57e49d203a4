/*
 * Answers the delete confirmation opened by AreaMenuClickListener. Both buttons close the owner's
 * dialog, and OK also queues a delete package through SocketManager.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.MyDialog;

class AreaDeleteDialogListener implements MyDialog.OnMyDialogListener {
    final AreaMenuClickListener owner;

    AreaDeleteDialogListener(AreaMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void doCancel() {
        if (owner.dialog.isShowing() && (owner.dialog != null)) owner.dialog.dismiss();

    }

    @Override
    public void doOk() {
        if (owner.dialog.isShowing() && (owner.dialog != null)) {
            owner.dialog.dismiss();
        }
        // The area id is read from the activity at the moment OK is pressed.
        SocketManager.addAlertAreaDelPkg(owner.activity.areaId);

    }

}
