/*
 * Applies a chosen search result to the map screen. It centres the map on the point at zoom 18,
 * fills the address box, turns off automatic locating and then requests the address again.
 */
package com.teldalia.kt.loc.activity;

import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.loc.widget.SearchDialog;

class AmapSearchListener implements SearchDialog.SearchListener {
    final NewLocationAlertAmapActivity activity;

    AmapSearchListener(NewLocationAlertAmapActivity newLocationAlertAmapActivity) {
        this.activity = newLocationAlertAmapActivity;
    }

    public void refreshSearchUI(LatLonPoint latLonPoint, String str) {
        this.activity.zoomLevel = 18.0f;
        this.activity.showLocation(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        this.activity.addressEdit.setText(str);
        // Places the cursor after the trimmed text, so for "abc " the cursor lands at 3, before
        // the trailing space.
        this.activity.addressEdit.setSelection(this.activity.addressEdit.getText().toString().trim().length());
        this.activity.autoLocate = false;
        this.activity.requestAddress();
    }
}
