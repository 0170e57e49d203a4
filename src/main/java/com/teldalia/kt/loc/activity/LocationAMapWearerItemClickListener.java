/*
 * Handles taps in the side bar's wearer list: collapses the composer, highlights the row, closes
 * the side bar, makes the tapped wearer the SDK selection, then rebuilds the screen.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.AdapterView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.res.widget.SideBar;

class LocationAMapWearerItemClickListener implements AdapterView.OnItemClickListener {

    final LocationAMapActivity activity;
    private final SideBar sideBar;

    LocationAMapWearerItemClickListener(LocationAMapActivity activity, SideBar sideBar) {
        this.activity = activity;
        this.sideBar = sideBar;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        activity.collapseComposer();
        activity.sideBarAdapter.setSelectIndex(position);
        sideBar.snapToState(0);
        // The position indexes getWearers() directly, so adapter rows must keep that list's order;
        // initData then reloads before the location thread restarts.
        LoveSdk.getLoveSdk().wearer = LoveSdk.getLoveSdk().getWearers().get(
                position);
        activity.initData();
        activity.startLocationThread();
        activity.resetState();
        activity.loadWearerInfo();
        activity.updateModeView(activity.mapMode);
    }
}
