/*
 * Completes a notice tap after the database update. It sets unread to 1 on the notice captured at
 * tap time, redraws the list, and, if the notice has coordinates, opens a map screen on them. The
 * foreign build opens CommonGMapActivity and other builds open NewLocationAlertAmapActivity. Both
 * receive the my_notice title, an isnotice flag and the notice content as the address.
 */
package com.teldalia.kt.activity;

import android.content.Intent;
import android.os.Bundle;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.CommonGMapActivity;
import com.teldalia.kt.loc.activity.NewLocationAlertAmapActivity;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.utils.Utils;

class NoticeLocateListener implements LoveAroundDataBase.InotifyDBhasChange {

    final NoticeItemClickListener itemClickListener;
    private final TrackerNoticeData notice;

    NoticeLocateListener(NoticeItemClickListener listener, TrackerNoticeData notice) {
        this.itemClickListener = listener;
        this.notice = notice;
    }

    public void onChange(Object aobj[]) {
        // The entry is the notice captured at tap time, so later changes to the list order do not
        // affect which entry is marked.
        // The in-memory entry is set to match the database change so the adapter redraws the row.
        notice.unread = 1;
        itemClickListener.activity.adapter.notifyDataSetChanged();
        // A zero in either coordinate counts as no location, so only the list is redrawn; e.g.
        // (0.0, 116.4) opens no map.
        if (notice.latitude == 0.0D || notice.longitude == 0.0D) {
            return;
        }
        if (Utils.IS_FOREIGN_VERSION) {
            Intent intent = new Intent(itemClickListener.activity, CommonGMapActivity.class);
            Bundle bundle = new Bundle();
            // This screen gets the coordinates under the keys latitude and longitude.
            bundle.putDouble("latitude", notice.latitude);
            bundle.putDouble("longitude", notice.longitude);
            bundle.putString("title", itemClickListener.activity.getResources().getString(R.string.my_notice));
            bundle.putBoolean("isnotice", true);
            bundle.putString("address", notice.content);
            intent.putExtras(bundle);
            itemClickListener.activity.startActivity(intent);
            return;
        } else
        {
            Intent intent1 = new Intent(itemClickListener.activity, NewLocationAlertAmapActivity.class);
            Bundle bundle1 = new Bundle();
            // This branch uses the keys lat and lon, not the latitude and longitude keys of the
            // other map screen.
            bundle1.putDouble("lat", notice.latitude);
            bundle1.putDouble("lon", notice.longitude);
            bundle1.putString("title", itemClickListener.activity.getResources().getString(R.string.my_notice));
            bundle1.putBoolean("isnotice", true);
            bundle1.putString("address", notice.content);
            intent1.putExtras(bundle1);
            itemClickListener.activity.startActivity(intent1);
            return;
        }
    }

    /**
     * Database errors give no feedback here; the row stays as drawn and no map opens.
     */
    public void err(int ai[]) {
    }
}
