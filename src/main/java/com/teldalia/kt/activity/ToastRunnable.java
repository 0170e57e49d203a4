/*
 * Shows a long toast with the message on the given activity when run, as a Runnable that can be
 * posted to the UI thread.
 */
package com.teldalia.kt.activity;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final BaseActivity activity;
    private final String message;

    ToastRunnable(final BaseActivity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast toast = Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG);
        toast.show();
    }
}
