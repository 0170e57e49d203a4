/*
 * On confirmation, sets the photo's chat record to delete state 2 and writes it to the database.
 * PhotoDeleteDbListener then reports the outcome. Cancel does nothing.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.res.ConfirmDialog;

class PhotoDeleteConfirmListener implements ConfirmDialog.OnBttonClick {
    final PhotoViewActivity activity;

    PhotoDeleteConfirmListener(PhotoViewActivity photoViewActivity) {
        this.activity = photoViewActivity;
    }

    public void clickOK() {
        // The value is set on the bean before the update, so the stored row carries it.
        this.activity.chatBean.setDelAuto(2);
        LoveAroundDataBase.getInstance(this.activity).updateDelAuto(this.activity.chatBean, new PhotoDeleteDbListener(this));
    }

    public void clickcan() {
    }
}
