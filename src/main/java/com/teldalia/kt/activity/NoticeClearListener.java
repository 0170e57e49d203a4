/*
 * Callback for a finished database change: it empties the activity's notice list and reloads it
 * from offset zero. Error callbacks do nothing.
 */
package com.teldalia.kt.activity;

import com.teldalia.kt.loc.db.LoveAroundDataBase;

class NoticeClearListener implements LoveAroundDataBase.InotifyDBhasChange {

    final MyNoticeActivity activity;

    NoticeClearListener(MyNoticeActivity noticeactivity) {
        activity = noticeactivity;
    }

    public void onChange(Object aobj[]) {
        activity.notices.clear();
        activity.loadNotices(0);
    }

    public void err(int ai[]) {
    }
}
