/*
 * Handles the contact page's menu. The item whose title matches the fixed string starts a
 * SaveQrTask and consumes the click; any other item returns false.
 */
package com.teldalia.kt.loc.activity;

import android.view.MenuItem;

class ContactUsMenuListener implements MenuItem.OnMenuItemClickListener {
    final ContactUsActivity activity;

    ContactUsMenuListener(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getTitle() == "\u4fdd\u5b58\u5230\u624b\u673a") {
            activity.new SaveQrTask().execute();
            return true;
        }
        return false;
    }
}
