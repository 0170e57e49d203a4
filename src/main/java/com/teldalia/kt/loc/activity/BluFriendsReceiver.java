/*
 * Reacts to four broadcasts about the watch's friend list: query replies, name updates, deletions
 * and server pushes. A successful update, delete or matching push does not change the list
 * directly. It queues a fresh query, and the query reply then reloads friends from the SDK's
 * store, dismisses the waiting dialog and redraws. A failed update or delete dismisses the dialog
 * and redraws straight away. A status that Utils treats as not online is reported with a name: the
 * wearer's, or on update and delete the friend matched from msg.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;

class BluFriendsReceiver extends BroadcastReceiver {
    final BluFriendsActivity activity;

    BluFriendsReceiver(BluFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Query reply: the dialog closes whatever the status, and the list is redrawn in every
        // branch.
        if (action.equals("com.teldalia.kt.trackerblufriendsquery")) {
            if (!activity.isFinishing()) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                activity.friends = new ArrayList<TrackerBluFriendsData>();
                activity.friends.clear();
                // Success reloads friends from the SDK's store for this wearer, not from the
                // intent.
                activity.friends = LoveSdk.getLoveSdk().getBluFriends(activity.wearer.imei);
            } else if (Utils.isNotOnLine(status)) {
                // The wearer's name fills the placeholder when the wearer is known; otherwise an
                // empty string does.
                String msg = String.format(activity.getString(R.string.not_online), activity.wearer != null ? activity.wearer.getWearerName() : "");
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {
                String msg = intent.getStringExtra("msg");
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
            activity.refreshList();
        } else if (action.equals("com.teldalia.kt.trackerblufriendsupdate")) {
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");
            if ("0".equals(status)) {
                SocketManager.addGetTrackerBluFriendsPkg(activity.wearer.imei);
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!activity.isFinishing()) {
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                }
                activity.refreshList();
            }
            // Checked apart from the success branch, so a not-online status first gets the dismiss
            // and redraw above, then this toast.
            if (Utils.isNotOnLine(status)) {
                String name = null;
                if (!TextUtils.isEmpty(msg)) {
                    // The first 15 characters of msg are matched as an IMEI against each friend.
                    // The last match wins, and with no match the wearer's name is used.
                    String imei = msg.substring(0, 15);
                    for (TrackerBluFriendsData friend : activity.friends) {
                        if (friend.imei.indexOf(imei) != -1) {
                            name = friend.name;
                        }
                    }
                }
                String online = String.format(activity.getString(R.string.not_online), TextUtils.isEmpty(name) ? activity.wearer.getWearerName() : name);
                Toast.makeText(activity, online, Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals("com.teldalia.kt.trackerblufriendsdel")) {
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");
            if ("0".equals(status)) {
                SocketManager.addGetTrackerBluFriendsPkg(activity.wearer.imei);
                // A successful delete also leaves edit mode before the list is requeried.
                activity.exitEditMode();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!activity.isFinishing()) {
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                }
                activity.refreshList();
            }
            if (Utils.isNotOnLine(status)) {
                String name = null;
                if (!TextUtils.isEmpty(msg)) {
                    String imei = msg.substring(0, 15);
                    for (TrackerBluFriendsData friend : activity.friends) {
                        if (friend.imei.indexOf(imei) != -1) {
                            name = friend.name;
                        }
                    }
                }
                String online = String.format(activity.getString(R.string.not_online), TextUtils.isEmpty(name) ? activity.wearer.getWearerName() : name);
                Toast.makeText(activity, online, Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals("com.teldalia.kt.trackerblufriendspush")) {
            String imei = intent.getStringExtra("imei");
            // Pushes for other watches are ignored; only the wearer shown here triggers a requery.
            if (activity.wearer != null && activity.wearer.imei != null && imei.equals(activity.wearer.imei)) {
                SocketManager.addGetTrackerBluFriendsPkg(activity.wearer.imei);
                String msg = intent.getStringExtra("msg");
                if (msg != null && msg != "") {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
