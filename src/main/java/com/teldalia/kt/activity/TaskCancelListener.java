/*
 * When the dialog it is attached to is cancelled, stops the given NetTask with cancel(true) and
 * sets its cancel flag. With a null task, cancelling does nothing.
 */
package com.teldalia.kt.activity;

import android.content.DialogInterface;

import com.teldalia.kt.network.NetTask;

class TaskCancelListener implements DialogInterface.OnCancelListener {

    final BaseActivity activity;
    private final NetTask task;

    TaskCancelListener(final BaseActivity activity, final NetTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.task != null) {
            this.task.cancel(true);
            this.task.setCancel(true);
        }
    }
}
