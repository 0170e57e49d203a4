/*
 * Reports the database result of a photo delete. On success it shows a toast, sets result -1 and
 * finishes the activity. On error it shows a failure toast and keeps the activity open.
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.db.LoveAroundDataBase;

class PhotoDeleteDbListener implements LoveAroundDataBase.InotifyDBhasChange {
    final PhotoDeleteConfirmListener parent;

    PhotoDeleteDbListener(PhotoDeleteConfirmListener photoDeleteConfirmListener) {
        this.parent = photoDeleteConfirmListener;
    }

    public void onChange(Object... objArr) {
        Toast.makeText(this.parent.activity, this.parent.activity.getString(R.string.operation_succ), Toast.LENGTH_LONG).show();
        // -1 equals Activity.RESULT_OK, so the caller receives a success result.
        this.parent.activity.setResult(-1);
        this.parent.activity.finish();
    }

    public void err(int... iArr) {
        Toast.makeText(this.parent.activity, this.parent.activity.getString(R.string.operation_faild), Toast.LENGTH_LONG).show();
    }
}
