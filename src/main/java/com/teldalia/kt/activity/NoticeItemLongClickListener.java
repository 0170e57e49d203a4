/*
 * A long press on any row starts select mode: it clears the previous selection, redraws the rows
 * and relabels the action as delete.
 */
package com.teldalia.kt.activity;

import android.view.View;
import android.widget.AdapterView;

import com.teldalia.kt.loc.R;

class NoticeItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

    final MyNoticeActivity activity;

    NoticeItemLongClickListener(MyNoticeActivity noticeactivity) {
        activity = noticeactivity;
    }

    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        if (!activity.selectMode) {
            activity.selectedNotices.clear();
            activity.selectMode = true;
            activity.adapter.notifyDataSetChanged();
            activity.rightText.setText(R.string.btn_del);
        }
        // Returning true consumes the long press, so no ordinary item click fires for it.
        return true;
    }

}
