/*
 * Reply listing wishes, with an imageServerUrl string sent alongside them.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.WishesData;

import java.util.List;

public class TrackerWishesResponseData extends JSONResponseData {
    public String imageServerUrl;
    public List<WishesData> list;
}
