/*
 * Looks up places around the stored home coordinates. With the foreign-version flag set, it passes
 * a "lat,lng" string to lookupAddress. Otherwise it builds a point and searches nearby in the city
 * extracted from the stored address.
 */
package com.teldalia.kt.loc.activity;

import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.utils.Utils;

class HomeInfoGeocodeTask implements Runnable {
    final NewLocAlertSetHomeInfoActivity activity;

    HomeInfoGeocodeTask(NewLocAlertSetHomeInfoActivity newLocAlertSetHomeInfoActivity) {
        this.activity = newLocAlertSetHomeInfoActivity;
    }

    public void run() {
        if (Utils.IS_FOREIGN_VERSION) {
            // For latitude 22.5 and longitude 114.0 the query string is "22.5,114.0".
            this.activity.lookupAddress(new StringBuilder(String.valueOf(this.activity.latitude)).append(",").append(this.activity.longitude).toString());
        } else {
            this.activity.searchNearby(new LatLonPoint(this.activity.latitude, this.activity.longitude), this.activity.extractCity(this.activity.address));
        }
    }
}
