/*
 * Empty implementation of the ForceDownload.Listener callbacks that keeps a reference to the
 * AboutUsActivity passed in; both callbacks ignore their arguments.
 */
package com.teldalia.kt.loc.activity;

import com.teldalia.kt.utils.ForceDownload;

class AboutUsDownloadListener implements ForceDownload.Listener {
    final AboutUsActivity aboutUsActivity;

    AboutUsDownloadListener(AboutUsActivity aboutUsActivity) {
        this.aboutUsActivity = aboutUsActivity;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onResult(boolean success, Object msg) {

    }
}
