/*
 * Closes ShortcutSetActivity by calling finish when the attached view is clicked.
 */
package com.teldalia.kt.loc.activity;

import android.view.View;

class ShortcutSetCloseListener implements View.OnClickListener{
    final ShortcutSetActivity activity;

    ShortcutSetCloseListener(ShortcutSetActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
