/*
 * A row tap outside select mode asks the database to update that notice's read flag. It passes a
 * NoticeLocateListener, which redraws the row and may open a map once the change is done.
 */
package com.teldalia.kt.activity;

import android.view.View;
import android.widget.AdapterView;

import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;

class NoticeItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final MyNoticeActivity activity;

    NoticeItemClickListener(MyNoticeActivity noticeactivity) {
        activity = noticeactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        final TrackerNoticeData notice = (TrackerNoticeData) activity.notices.get(i);
        if (!activity.selectMode) {
            // The numeric id is turned into text with a StringBuilder because this database call
            // takes the id as a string.
            LoveAroundDataBase.getInstance(activity.getApplicationContext()).setNoticeUnread(notice.memberId, notice.imei, (new StringBuilder()).append(notice.id).toString(), new NoticeLocateListener(this, notice));
        }
    }

}
