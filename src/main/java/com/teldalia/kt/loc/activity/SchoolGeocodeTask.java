/*
 * Picks how to look up the school's surroundings. The string query runs only in the foreign
 * version when the map type is not 1. Otherwise it runs a POI search around the existing alert's
 * point, in the city extracted from the address.
 */
package com.teldalia.kt.loc.activity;

import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

class SchoolGeocodeTask implements Runnable {
    final NewLocAlertSetSchoolActivity activity;

    SchoolGeocodeTask(NewLocAlertSetSchoolActivity newLocAlertSetSchoolActivity) {
        this.activity = newLocAlertSetSchoolActivity;
    }

    public void run() {
        int maptype = Utils.getIntSharedPreferences(this.activity, "key_maptype", 0, SocketManager.loginMethod);
        // Unlike HomeInfoLocateTask, map type 1 here forces the POI search even in the foreign
        // version. Foreign true with map type 1 calls searchPoi.
        if (Utils.IS_FOREIGN_VERSION && maptype != 1) {
            this.activity.searchGoogleAddress(new StringBuilder(String.valueOf(this.activity.latitude)).append(",").append(this.activity.longitude).toString());
        } else {
            // The point comes from existingAlert and not from the activity's latitude and
            // longitude, so the two branches can search around different places.
            this.activity.searchPoi(new LatLonPoint(this.activity.existingAlert.latitude, this.activity.existingAlert.longitude), this.activity.extractCity(this.activity.address));
        }
    }
}
