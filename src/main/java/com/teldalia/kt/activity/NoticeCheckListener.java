/*
 * Adds or removes one notice in the activity's shared selection set when its row is tapped, and
 * swaps the row's check image to match.
 */
package com.teldalia.kt.activity;

import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerNoticeData;

class NoticeCheckListener implements android.view.View.OnClickListener {
    private final MyNoticeActivity.ViewHolder holder;

    final MyNoticeActivity.NoticeAdapter adapter;

    private final TrackerNoticeData notice;

    NoticeCheckListener(MyNoticeActivity.NoticeAdapter adapter2, TrackerNoticeData trackernoticedata, MyNoticeActivity.ViewHolder viewholder) {
        adapter = adapter2;
        notice = trackernoticedata;
        holder = viewholder;
    }

    public void onClick(View view) {
        // Taps outside select mode are ignored, so the selection only changes after a long press
        // has turned select mode on.
        if (adapter.activity.selectMode) {
            // Tapping the same row twice removes the notice again and restores the unchecked
            // image.
            if (adapter.activity.selectedNotices.contains(notice)) {
                adapter.activity.selectedNotices.remove(notice);
                holder.checkImage.setImageResource(R.drawable.btn_unchecked);
            } else {
                adapter.activity.selectedNotices.add(notice);
                holder.checkImage.setImageResource(R.drawable.btn_checked);
            }
        }
    }

}
