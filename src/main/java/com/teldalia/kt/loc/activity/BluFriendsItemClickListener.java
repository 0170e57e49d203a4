/*
 * Starts deleting the single friend on a list row: it empties the selection, opens the
 * confirmation, then selects only this friend's IMEI.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

import com.teldalia.kt.loc.data.TrackerBluFriendsData;

class BluFriendsItemClickListener implements View.OnClickListener {
    private final TrackerBluFriendsData data;
    final BluFriendsActivity.FriendsAdapter holder;
    private final String imei;

    BluFriendsItemClickListener(BluFriendsActivity.FriendsAdapter holder, String imei, TrackerBluFriendsData data) {
        this.holder = holder;
        this.imei = imei;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        holder.activity.selectedIds.clear();
        holder.activity.showDeleteConfirm(imei);
        // Adding the IMEI after the dialog opens still works, because deletion waits for the OK
        // click.
        holder.activity.selectedIds.add(data.imei);
    }
}
