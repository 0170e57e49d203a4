// A plain stand-in for the AMap search SDK's GeocodeSearch, because its servers can't be reached from here and it has no setting for another host.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StandInGeo;

import java.util.ArrayList;
import java.util.List;

/** Answers from the request itself: an address text made of the coordinates, and back. */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        StandInGeo.deliver(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    RegeocodeAddress address = new RegeocodeAddress(StandInGeo.addressOf(query.getPoint()));
                    target.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        StandInGeo.deliver(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
                    // The query's city is never read, so it does not narrow the result, unlike the
                    // AMap SDK, which limits the geocode to that city.
                    String name = query.getLocationName();
                    if (name != null && name.trim().length() > 0) {
                        found.add(new GeocodeAddress(StandInGeo.pointOf(name), name.trim()));
                    }
                    // The code is always CODE_AMAP_SUCCESS here, while the AMap SDK passes other
                    // codes when a search fails.
                    target.onGeocodeSearched(new GeocodeResult(query, found), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
