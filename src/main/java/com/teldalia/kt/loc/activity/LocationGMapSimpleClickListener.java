/*
 * Click listener whose only job is to toggle LocationGMapActivity's menu, whatever view was
 * clicked.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class LocationGMapSimpleClickListener implements View.OnClickListener {
    final LocationGMapActivity activity;

    LocationGMapSimpleClickListener(LocationGMapActivity nowActivity) {
        this.activity=nowActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
       activity.toggleMenu();
    }
}
