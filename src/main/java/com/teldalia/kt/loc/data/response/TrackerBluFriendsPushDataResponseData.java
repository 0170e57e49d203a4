package com.teldalia.kt.loc.data.response;

import java.util.List;

/**
 * A change of Bluetooth friends: friends holds the new lists per watch; reason and message tell
 * why.
 */
public class TrackerBluFriendsPushDataResponseData extends JSONResponseData {
    public List<TrackerBluFriendsDataResponseData> friends;
    public int reason;
    public String message;
}
