/*
 * Completes a mark enable that MarkToggleClickListener held back for confirmation. OK sends a
 * CMD_WZGZ_KQ command for the wearer's IMEI through SocketManager and closes the dialog. It then
 * performs the same icon, itemsEnabled and sendLocMarkUpdate steps as the direct enable path.
 * Cancel only closes the dialog, so the row stays off.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.MyDialog;

class ToggleConfirmDialogListener implements MyDialog.OnMyDialogListener{
    final MarkToggleClickListener clickListener;
    private final MyDialog dialog;
    private final PositionToActivity.ViewHolder holder;
    private final int position;

    ToggleConfirmDialogListener(MarkToggleClickListener clickListener, MyDialog dialog, PositionToActivity.ViewHolder holder, int position) {
        this.clickListener = clickListener;
        this.dialog = dialog;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void doCancel() {
        dialog.dismiss();
    }

    @Override
    public void doOk() {
        // The content is the fixed prefix, then the activity wearer's IMEI, then a trailing
        // asterisk.
        String content = "kt*wzgz*kq*" + clickListener.adapter.activity.wearer.imei + "*";
        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ, clickListener.adapter.activity.wearer.imei, content);
        dialog.dismiss();
        holder.selectIcon.setImageResource(R.drawable.kaiguan_kai);
        clickListener.adapter.itemsEnabled = true;
        // The mark update is sent after the command packet is queued.
        clickListener.adapter.activity.sendLocMarkUpdate(clickListener.adapter.locations, clickListener.adapter.itemsEnabled, position);
    }
}
