/*
 * Advances SportActivity's calendar by one month and shows the resulting year and month in the
 * given TextView.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;
import android.widget.TextView;

/**
 * 下月监听
 */
class SportNextMonthListener implements View.OnClickListener {
    final SportActivity activity;

    private final TextView textView;

    SportNextMonthListener(SportActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }
    @Override
    public void onClick(View view) {
        // The month moves first so that getYearAndmonth reports the month now displayed.
        activity.calendarView.showNextMonth();
        textView.setText(activity.calendarView.getYearAndmonth());
    }
}
