/*
 * Handles the coordinates found for one nearby result the user picked. On success it copies the
 * point and that item's address into the activity, marks the address as picked and sends message
 * 1. LocAlertHomeInfoHandler answers that message with showHome(null).
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.data.PlacesGoogleData;
import com.teldalia.kt.utils.PlacesGMapHttpUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

class HomeInfoSearchListener implements PlacesGMapHttpUtils.SearchGMapListener {
    final NewLocAlertSetHomeInfoActivity activity;
    /**
     * This index into activity.googleItems is read only when the coordinates arrive, so the list
     * must still hold that entry then.
     */
    private final int position;

    HomeInfoSearchListener(NewLocAlertSetHomeInfoActivity newLocAlertSetHomeInfoActivity, int i) {
        this.activity = newLocAlertSetHomeInfoActivity;
        this.position = i;
    }

    public void refreshSearchLatLng(LatLng latLng) {
        // A null result shows an error toast and leaves every activity field unchanged.
        if (latLng != null) {
            this.activity.latitude = latLng.latitude;
            this.activity.longitude = latLng.longitude;
            // The address comes from the picked list item, since the LatLng carries only
            // coordinates.
            this.activity.address = ((NearByGoogleData) this.activity.googleItems.get(this.position)).address;
            this.activity.addressPicked = true;
            this.activity.handler.sendEmptyMessage(1);
            return;
        }
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.location_address_search_error), Toast.LENGTH_SHORT).show();
    }

    public void refreshSearchUI(List<PlacesGoogleData> list) {
    }

    public void refreshSearchNearBy(List<NearByGoogleData> list) {
    }
}
