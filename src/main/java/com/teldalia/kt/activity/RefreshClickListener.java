/*
 * Loads the next page of notices, using the current list size as the offset; e.g. after one full
 * page the offset is 30.
 */
package com.teldalia.kt.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final MyNoticeActivity activity;

    RefreshClickListener(MyNoticeActivity noticeactivity) {
        activity = noticeactivity;
    }

    public void onClick(View view) {
        activity.loadNotices(activity.notices.size());
    }

}
