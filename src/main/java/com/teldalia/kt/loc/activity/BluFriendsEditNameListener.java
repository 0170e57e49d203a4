/*
 * Handles the rename dialog for the friend at one fixed list position. Either button closes the
 * dialog if it is still showing. OK then checks the entered name and, when it passes, shows a
 * waiting dialog and queues an update packet. The server's answer comes back as the update
 * broadcast handled in BluFriendsReceiver, which requeries the list on success.
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.RegExp;

class BluFriendsEditNameListener implements MyDialog.OnMyDialogListener {
    /**
     * Index into the activity's friends list, fixed when the dialog opens; that entry must still
     * be there when OK is pressed.
     */
    private final int position;
    final BluFriendsActivity activity;
    private byte[] buffer = null;

    BluFriendsEditNameListener(BluFriendsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void doCancel() {
        if (!activity.isFinishing()) {
            if (activity.editDialog != null && activity.editDialog.isShowing()) {
                activity.editDialog.dismiss();
            }
        }
    }

    @Override
    public void doOk() {
        if (!activity.isFinishing()) {
            if (activity.editDialog != null && activity.editDialog.isShowing()) {
                activity.editDialog.dismiss();
            }
        }
        String name = activity.editDialog.getEditText().toString().trim();
        // Empty input only shows the name hint; no request is sent.
        if (name == null || name == "" || name.length() <= 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.friends_blu_name_hint), Toast.LENGTH_SHORT).show();
        } else if (!RegExp.PersonNameRegExp(name)) {
            Toast.makeText(activity, activity.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
        } else {
            activity.progressDialog = new CustomProgressDialog(activity)
                    .createDialog(R.drawable.refresh_normal)
                    .setMessage(activity.getString(R.string.tips_network_waiting));
            activity.progressDialog.show();
            // Only the name changes: the id, friend IMEI, picture id and mobile number are copied
            // from the stored entry.
            SocketManager.addUpdateTrackerBluFriendsPkg(activity.friends.get(position).id, activity.wearer.imei, activity.friends.get(position).imei,
                    activity.friends.get(position).picId, name, activity.friends.get(position).friendMobile);
        }
    }
}
