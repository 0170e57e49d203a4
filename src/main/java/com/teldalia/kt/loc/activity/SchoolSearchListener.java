/*
 * Handles the coordinates found for one picked school result. On success it copies the point and
 * the picked item's address into the activity and sends message 1. LocAlertSchoolHandler answers
 * that message with restoreAddress.
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.data.PlacesGoogleData;
import com.teldalia.kt.utils.PlacesGMapHttpUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

class SchoolSearchListener implements PlacesGMapHttpUtils.SearchGMapListener {
    final NewLocAlertSetSchoolActivity activity;
    /**
     * This index into activity.googleItems is read only when the coordinates arrive, so the list
     * must still hold that entry then.
     */
    private final int position;

    SchoolSearchListener(NewLocAlertSetSchoolActivity newLocAlertSetSchoolActivity, int i) {
        this.activity = newLocAlertSetSchoolActivity;
        this.position = i;
    }

    public void refreshSearchLatLng(LatLng latLng) {
        // A null result shows an error toast and changes nothing.
        if (latLng != null) {
            this.activity.latitude = latLng.latitude;
            this.activity.longitude = latLng.longitude;
            // The address comes from the list item at the stored position, since the LatLng
            // carries only coordinates.
            this.activity.address = ((NearByGoogleData) this.activity.googleItems.get(this.position)).address;
            this.activity.uiHandler.sendEmptyMessage(1);
            return;
        }
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();
    }

    public void refreshSearchUI(List<PlacesGoogleData> list) {
    }

    public void refreshSearchNearBy(List<NearByGoogleData> list) {
    }
}
