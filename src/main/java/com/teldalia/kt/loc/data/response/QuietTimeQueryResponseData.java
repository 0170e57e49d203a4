/*
 * Reply listing the quiet periods of one watch under the mrs key.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.QuietTime;

import java.util.List;

public class QuietTimeQueryResponseData extends JSONResponseData {
    public String imei;
    public List<QuietTime> mrs;
}
