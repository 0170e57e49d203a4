/*
 * Callback from the UMShareUtil helper for QRCodeActivity; when a share is posted it only shows
 * the share-success toast.
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.utils.UMShareUtil;

class ShareListener implements UMShareUtil.OnMySnsPostListener {

    final QRCodeActivity activity;

    ShareListener(QRCodeActivity context) {
        activity = context;
    }

    @Override
    public void doShare() {
        Toast.makeText(activity, activity.getString(R.string.insurance_share_success), Toast.LENGTH_SHORT).show();
    }
}
