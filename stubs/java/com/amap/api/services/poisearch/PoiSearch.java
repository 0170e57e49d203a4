// A plain stand-in for the AMap search SDK's PoiSearch, because its servers can't be reached from here and it has no setting for another host.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInGeo;

import java.util.ArrayList;

/**
 * Answers from the request: places spread around the bound's centre, inside its radius, named
 * after the query's keyword (or its category when the keyword is empty), ten in all.
 */
public class PoiSearch {
    static final int PLACES = 10;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query, category, city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        final ArrayList<PoiItem> items = new ArrayList<PoiItem>();
        // With no bound set the list stays empty, unlike the AMap SDK, which then searches the
        // query's keyword within its city; the query's city is never read here either.
        if (bound != null) {
            String name = query.query != null && query.query.length() > 0 ? query.query : query.category;
            int first = query.pageNum * query.pageSize;
            // Only PLACES made-up points exist across all pages together, so a page that starts at
            // or past ten comes back empty.
            for (int i = first; i < PLACES && i < first + query.pageSize; i++) {
                LatLonPoint point = StandInGeo.offset(bound.center,
                        bound.radius * (i + 1.0) / (PLACES + 1), i * 360.0 / PLACES);
                items.add(new PoiItem(point, name + " " + (i + 1), StandInGeo.addressOf(point), "", ""));
            }
        }
        StandInGeo.deliver(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPoiSearched(new PoiResult(query, items), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
