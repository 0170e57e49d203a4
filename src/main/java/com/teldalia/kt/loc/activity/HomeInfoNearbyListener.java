/*
 * Receives nearby-place results for the home info screen. It stores them on the activity and sends
 * message 3, which LocAlertHomeInfoHandler turns into loading googleItems into the nearby adapter.
 * The other two callbacks are left empty.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.data.PlacesGoogleData;
import com.teldalia.kt.utils.PlacesGMapHttpUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

class HomeInfoNearbyListener implements PlacesGMapHttpUtils.SearchGMapListener {
    final NewLocAlertSetHomeInfoActivity activity;

    HomeInfoNearbyListener(NewLocAlertSetHomeInfoActivity newLocAlertSetHomeInfoActivity) {
        this.activity = newLocAlertSetHomeInfoActivity;
    }

    public void refreshSearchLatLng(LatLng latLng) {
    }

    public void refreshSearchUI(List<PlacesGoogleData> list) {
    }

    public void refreshSearchNearBy(List<NearByGoogleData> list) {
        // The list must be stored before the message is sent, because the handler reads
        // googleItems from the activity and not from the message.
        this.activity.googleItems = list;
        this.activity.handler.sendEmptyMessage(3);
    }
}
