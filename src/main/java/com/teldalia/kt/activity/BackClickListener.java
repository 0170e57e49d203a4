/*
 * Closes the notice activity whenever the view this listener is attached to is clicked.
 */
package com.teldalia.kt.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final MyNoticeActivity activity;

    BackClickListener(MyNoticeActivity noticeactivity) {
        activity = noticeactivity;
    }

    public void onClick(View v) {
        activity.finish();
    }

}
