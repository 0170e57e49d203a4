/*
 * Wraps a list of latest data, one item per watch; the constructor keeps the given list reference
 * without copying it.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.TrackerLeastData;

import java.util.List;

/**
 * Latest data of all the account's watches.
 */
public class AllTrackerLocDataResponseData extends JSONResponseData {
    public List<TrackerLeastData> locs;

    public AllTrackerLocDataResponseData(List<TrackerLeastData> locs) {
        this.locs = locs;
    }
}
