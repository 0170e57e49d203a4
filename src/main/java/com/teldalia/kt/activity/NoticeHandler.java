/*
 * Merges a fetched page of notices into the activity's list, shows or hides the load-more footer,
 * and hands the list to the adapter. Only message code 0 does anything; all other codes are
 * ignored.
 */
package com.teldalia.kt.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class NoticeHandler extends Handler {

    final MyNoticeActivity activity;

    NoticeHandler(MyNoticeActivity noticeactivity) {
        activity = noticeactivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                try {
                    activity.notices.addAll(activity.pageNotices);
                    // a full page means more notices may follow, so offer the load-more footer
                    if (activity.pageNotices.size() >= 30) {
                        // Checking the footer count first stops the footer from being added twice
                        // when several full pages arrive in a row.
                        if (activity.noticeList.getFooterViewsCount() == 0) {
                            activity.noticeList.addFooterView(activity.loadMoreView);
                        }
                    } else if (activity.noticeList.getFooterViewsCount() > 0) {
                        activity.noticeList.removeFooterView(activity.loadMoreView);
                    }
                    activity.adapter.setNotices(activity.notices);
                    // The page buffer is cleared on both success and failure, so the next fetch
                    // starts empty and rows are not appended twice.
                    activity.pageNotices.clear();
                } catch (Exception exception) {
                    Log.e("NoticeHandler", "Failed to merge fetched notices", exception);
                    activity.pageNotices.clear();
                }
                break;
            default:
                break;
        }
    }

}
