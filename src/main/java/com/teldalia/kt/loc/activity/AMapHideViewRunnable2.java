/*
 * Runnable with the same effect as AMapHideViewRunnable: it sets the activity's composer container
 * to GONE when run.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class AMapHideViewRunnable2 implements Runnable {
    final LocationAMapActivity activity;

    AMapHideViewRunnable2(LocationAMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.composerContainer.setVisibility(View.GONE);
    }
}
