/*
 * Reply listing location alert marks under the localert key.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.LocationAlertData;

import java.util.List;

public class LocationAlertResponseData extends JSONResponseData {
    public List<LocationAlertData> localert;
}
