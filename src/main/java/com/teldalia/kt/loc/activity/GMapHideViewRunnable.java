/*
 * Runnable that hides LocationGMapActivity's menu_struct view by setting it to GONE when run.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class GMapHideViewRunnable implements Runnable {
    final LocationGMapActivity activity;

    GMapHideViewRunnable(LocationGMapActivity nowActivity) {
        this.activity=nowActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        activity.menu_struct.setVisibility(View.GONE);
    }
}
