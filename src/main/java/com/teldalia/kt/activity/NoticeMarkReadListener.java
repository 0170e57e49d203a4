/*
 * After a database change succeeds, reloads the notices from offset zero, leaves select mode,
 * restores the read label and shows a success toast. Errors are ignored.
 */
package com.teldalia.kt.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.db.LoveAroundDataBase;

class NoticeMarkReadListener implements LoveAroundDataBase.InotifyDBhasChange {

    final MyNoticeActivity activity;

    NoticeMarkReadListener(MyNoticeActivity noticeactivity) {
        activity = noticeactivity;
    }

    public void onChange(Object aobj[]) {
        activity.notices.clear();
        activity.loadNotices(0);
        activity.selectMode = false;
        activity.rightText.setText(R.string.btn_read);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, activity.getString(R.string.operation_succ), 1).show();
    }

    public void err(int ai[]) {
    }
}
