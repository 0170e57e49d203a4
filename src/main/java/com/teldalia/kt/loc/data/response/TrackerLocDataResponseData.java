/*
 * Reply carrying a list of location records under list.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.TrackerLocData;

import java.util.List;

public class TrackerLocDataResponseData extends JSONResponseData {
    public List<TrackerLocData> list;
}
