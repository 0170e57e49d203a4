/*
 * Chooses the lookup for the school location: a "lat,lng" string query for the foreign version
 * when the map type is not 1, otherwise a POI search in the activity's cityCode.
 */
package com.teldalia.kt.loc.activity;

import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

class SchoolLocateTask implements Runnable {
    final NewLocAlertSetSchoolActivity activity;

    SchoolLocateTask(NewLocAlertSetSchoolActivity newLocAlertSetSchoolActivity) {
        this.activity = newLocAlertSetSchoolActivity;
    }

    public void run() {
        // The map type defaults to 0 when no preference is stored for the login method.
        int maptype = Utils.getIntSharedPreferences(this.activity, "key_maptype", 0, SocketManager.loginMethod);
        // Latitude 31.2 and longitude 121.5 give the string "31.2,121.5".
        if (Utils.IS_FOREIGN_VERSION && maptype != 1) {
            this.activity.searchGoogleAddress(new StringBuilder(String.valueOf(this.activity.latitude)).append(",").append(this.activity.longitude).toString());
        } else {
            this.activity.searchPoi(new LatLonPoint(this.activity.latitude, this.activity.longitude), this.activity.cityCode);
        }
    }
}
