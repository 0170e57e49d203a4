/*
 * Handles clicks on the notice screen's right-hand action. The operation is chosen by the view's
 * current label rather than by a separate flag.
 */
package com.teldalia.kt.activity;

import android.view.View;

import com.teldalia.kt.loc.R;

class NoticeActionClickListener implements View.OnClickListener {

    final MyNoticeActivity activity;

    NoticeActionClickListener(MyNoticeActivity noticeactivity) {
        activity = noticeactivity;
    }

    public void onClick(View v) {
        // The read label refreshes the notices and the delete label deletes the selected ones. Any
        // other label does nothing.
        if (activity.rightText.getText().equals(activity.getString(R.string.btn_read))) {
            activity.refreshNotices();
        } else if (activity.rightText.getText().equals(activity.getString(R.string.btn_del))) {
            activity.deleteSelectedNotices();
            return;
        }
    }

}
