/*
 * Moves SportActivity's calendar back one month and shows the resulting year and month in the
 * given TextView.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.TextView;

/**
 * 上月监听
 */
class SportPrevMonthListener implements View.OnClickListener {
    final SportActivity activity;

    private final TextView textView;

    SportPrevMonthListener(SportActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        // Stepping back comes before the label update so the text matches the month on screen.
        activity.calendarView.showLastMonth();
        textView.setText(activity.calendarView.getYearAndmonth());
    }
}
