/*
 * Applies a place picked in the search dialog to the map screen. It zooms in to 18, recentres on
 * the point, fills the address field, turns automatic locating off and asks for a reverse geocode.
 */
package com.teldalia.kt.loc.activity;

import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.loc.widget.SearchDialog;

class AmendAMapSearchListener implements SearchDialog.SearchListener {
    final AmendAMapActivity activity;

    AmendAMapSearchListener(AmendAMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refreshSearchUI(LatLonPoint latLonPoint, String note) {
        activity.zoom = 18.0F;
        activity.moveToLocation(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        activity.addressInput.setText(note);
        // Puts the cursor at the length of the trimmed text, which is the end of the text when it
        // has no surrounding spaces.
        activity.addressInput.setSelection(activity.addressInput.getText().toString().trim().length());
        activity.autoLocate = false;
        activity.reverseGeocode();
    }
}
