/*
 * Restores SportActivity's normal layout when the popup window closes: the calendar is collapsed,
 * the target layout shown, the detail view hidden, and the calendar reset to the current month.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow 消失监听，主要是恢复原有布局状态
 */
class SportPopupDismissListener implements PopupWindow.OnDismissListener {

    final SportActivity activity;
    SportPopupDismissListener(SportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.collapseCalendar();
        activity.targetLayout.setVisibility(View.VISIBLE);
        activity.detailView.setVisibility(View.GONE);
        //回复第一页（当前）
        activity.calendarView.back2NowMonth();
    }
}
