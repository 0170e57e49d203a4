/*
 * Scan button handler: snaps the side bar to state 0, then opens ScanCodeAddActivity.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.view.View;

import com.teldalia.kt.res.widget.SideBar;

class LocationAMapScanClickListener implements View.OnClickListener {

    final LocationAMapActivity activity;
    private final SideBar sideBar;

    LocationAMapScanClickListener(LocationAMapActivity activity, SideBar sideBar) {
        this.activity = activity;
        this.sideBar = sideBar;
    }

    @Override
    public void onClick(View v) {
        // The wearer list listener uses the same state 0 before it changes the selection.
        sideBar.snapToState(0);
        Intent intent = new Intent(activity, ScanCodeAddActivity.class);
        activity.startActivity(intent);
    }
}
