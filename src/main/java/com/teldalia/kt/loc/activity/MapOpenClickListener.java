/*
 * Opens a map screen from PositionToEditActivity so the user can pick an address, and passes it a
 * starting coordinate. The map type saved under "key_maptype" for the current login method, or the
 * foreign-version flag, chooses Google Maps (CommonGMapActivity) or AMap
 * (LocationAlertAmapActivity), and each expects its own extra keys. The intent is stored in
 * activity.launchIntent and started for result with POSITIONTO_ADDRESS, so the chosen address
 * comes back to the activity.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

class MapOpenClickListener implements View.OnClickListener{
    final PositionToEditActivity activity;

    MapOpenClickListener(PositionToEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When no map type is saved the default is 0, which picks AMap unless the foreign-version
        // flag is set.
        int mapType = Utils
                .getIntSharedPreferences(activity, "key_maptype", 0, SocketManager.loginMethod);
        if (Utils.IS_FOREIGN_VERSION || mapType == 1) { // 1是Google地图
            activity.launchIntent = new Intent(activity, CommonGMapActivity.class);

            // Both map branches pick the coordinate the same way. When marks exist, a non-zero
            // activity lat and lon are used first. Next, if the screen came from a position, the
            // mark at activity.index is used. In every other case activity lat/lon are sent even
            // when they are zero. Example: lat 0, lon 0, fromPosition true and index 2 send
            // locationMarks.get(2).lat and .lon.
            if (activity.locationMarks != null && activity.locationMarks.size() > 0) {
                // Both values must be non-zero; a point with only one zero coordinate falls
                // through to the fromPosition check.
                if (activity.lat != 0 && activity.lon != 0) {
                    Bundle bundle = new Bundle();
                    // The Google map screen reads "latitude", "longitude" and a title.
                    bundle.putDouble("latitude", activity.lat);
                    bundle.putDouble("longitude", activity.lon);
                    bundle.putString("title", activity.getString(R.string.position_list_title));
                    activity.launchIntent.putExtras(bundle);
                } else if (activity.fromPosition == true) {
                    Bundle bundle = new Bundle();
                    // index must be a valid position in locationMarks, or get() throws.
                    bundle.putDouble("latitude", activity.locationMarks.get(activity.index).lat);
                    bundle.putDouble("longitude", activity.locationMarks.get(activity.index).lon);
                    bundle.putString("title", activity.getString(R.string.position_list_title));
                    activity.launchIntent.putExtras(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("latitude", activity.lat);
                    bundle.putDouble("longitude", activity.lon);
                    bundle.putString("title", activity.getString(R.string.position_list_title));
                    activity.launchIntent.putExtras(bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putDouble("latitude", activity.lat);
                bundle.putDouble("longitude", activity.lon);
                bundle.putString("title", activity.getString(R.string.position_list_title));
                activity.launchIntent.putExtras(bundle);
            }

        } else {
            activity.launchIntent = new Intent(activity, LocationAlertAmapActivity.class);
            if (activity.locationMarks != null && activity.locationMarks.size() > 0) {

                if (activity.lat != 0 && activity.lon != 0) {
                    Bundle bundle = new Bundle();
                    // The AMap screen reads "mLat" and "mLng" and gets no title.
                    bundle.putDouble("mLat", activity.lat);
                    bundle.putDouble("mLng", activity.lon);
                    activity.launchIntent.putExtras(bundle);
                } else if (activity.fromPosition == true) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("mLat", activity.locationMarks.get(activity.index).lat);
                    bundle.putDouble("mLng", activity.locationMarks.get(activity.index).lon);
                    activity.launchIntent.putExtras(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("mLat", activity.lat);
                    bundle.putDouble("mLng", activity.lon);
                    activity.launchIntent.putExtras(bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putDouble("mLat", activity.lat);
                bundle.putDouble("mLng", activity.lon);
                activity.launchIntent.putExtras(bundle);
            }
            // Only the AMap intent carries the ISPOSITION flag.
            activity.launchIntent.putExtra("ISPOSITION", true);
        }
        activity.startActivityForResult(activity.launchIntent, PositionToEditActivity.POSITIONTO_ADDRESS);
    }
}
