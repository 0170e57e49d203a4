/*
 * Stores the chosen search result's coordinates and name on the activity, then sends message 0 to
 * its handler, which moves the map and fills the address field.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.widget.SearchGMapDialog;
import com.google.android.gms.maps.model.LatLng;

class CommonGMapSearchListener implements SearchGMapDialog.SearchListener {
    final CommonGMapActivity activity;

    CommonGMapSearchListener(CommonGMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refreshSearchUI(LatLng latlng, String name) {
        activity.defaultLatLng = latlng;
        activity.note = name;
        activity.handler.sendEmptyMessage(0);
    }
}
