/*
 * Runnable that hides the activity's composer container by setting it to GONE, so it also stops
 * taking layout space.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class AMapHideViewRunnable implements Runnable {
    final LocationAMapActivity activity;

    AMapHideViewRunnable(LocationAMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.composerContainer.setVisibility(View.GONE);
    }
}
