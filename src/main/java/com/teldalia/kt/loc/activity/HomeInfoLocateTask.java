/*
 * Runs the same lookup as the geocode task, but also weighs the stored map type. Its nearby search
 * uses the activity's cityCode rather than a city taken from the address.
 */
package com.teldalia.kt.loc.activity;

import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

class HomeInfoLocateTask implements Runnable {
    final NewLocAlertSetHomeInfoActivity activity;

    HomeInfoLocateTask(NewLocAlertSetHomeInfoActivity newLocAlertSetHomeInfoActivity) {
        this.activity = newLocAlertSetHomeInfoActivity;
    }

    public void run() {
        // The map type comes from shared preferences for the current login method and defaults to
        // 0 when unset.
        int maptype = Utils.getIntSharedPreferences(this.activity, "key_maptype", 0, SocketManager.loginMethod);
        // Either condition selects the string lookup, so the nearby search runs only when the flag
        // is false and the map type is not 1.
        if (Utils.IS_FOREIGN_VERSION || maptype == 1) {
            this.activity.lookupAddress(new StringBuilder(String.valueOf(this.activity.latitude)).append(",").append(this.activity.longitude).toString());
        } else {
            this.activity.searchNearby(new LatLonPoint(this.activity.latitude, this.activity.longitude), this.activity.cityCode);
        }
    }
}
