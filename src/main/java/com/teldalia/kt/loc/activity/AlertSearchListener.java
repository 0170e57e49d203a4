/*
 * Applies a SearchDialog result to LocationAlertAmapActivity. It sets zoom to 18 before moving the
 * map to the point, fills the address field, clears the first-locate flag and registers the
 * activity's receiver.
 */
package com.teldalia.kt.loc.activity;

import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.loc.widget.SearchDialog;

class AlertSearchListener implements SearchDialog.SearchListener {
    final LocationAlertAmapActivity activity;

    AlertSearchListener(LocationAlertAmapActivity nowActivity) {
        this.activity=nowActivity;
    }

    @Override
    public void refreshSearchUI(LatLonPoint point, String address) {
        activity.zoomLevel = 18.0f;
        activity.moveToLatLng(point.getLatitude(), point.getLongitude());
        activity.addressEdit.setText(address);
        // The cursor goes to the trimmed length, so with trailing spaces it lands before them.
        activity.addressEdit.setSelection(activity.addressEdit.getText().toString().trim().length());
        activity.isFirstLocate = false;
        activity.registerActionReceiver();
    }
}
