/*
 * Receives nearby-place results for the school screen. It stores them on the activity and sends
 * message 3, which LocAlertSchoolHandler turns into loading googleItems into the nearby adapter.
 * The other two callbacks are left empty.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.data.PlacesGoogleData;
import com.teldalia.kt.utils.PlacesGMapHttpUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

class SchoolNearbyListener implements PlacesGMapHttpUtils.SearchGMapListener {
    final NewLocAlertSetSchoolActivity activity;

    SchoolNearbyListener(NewLocAlertSetSchoolActivity newLocAlertSetSchoolActivity) {
        this.activity = newLocAlertSetSchoolActivity;
    }

    public void refreshSearchLatLng(LatLng latLng) {
    }

    public void refreshSearchUI(List<PlacesGoogleData> list) {
    }

    public void refreshSearchNearBy(List<NearByGoogleData> list) {
        // The list must be stored before sending, because the handler reads googleItems from the
        // activity and not from the message.
        this.activity.googleItems = list;
        this.activity.uiHandler.sendEmptyMessage(3);
    }
}
