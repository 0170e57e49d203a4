/*
 * Click handler that starts the APK download for a Version: it disables the button, shows the
 * progress bar and hands AQuery a DownloadCallback, which re-enables the button when the transfer
 * ends.
 */
package com.teldalia.kt.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.teldalia.kt.loc.data.Version;

import java.io.File;

class DownloadClickListener implements View.OnClickListener {

    private final Button button;
    private final String url;
    private final Version version;
    private final ProgressBar progressBar;
    private final Dialog dialog;
    final ForceDownload owner;

    DownloadClickListener(ForceDownload owner, Button button, String url, Version version, ProgressBar progressBar, Dialog dialog) {
        super();
        this.owner = owner;
        this.button = button;
        this.url = url;
        this.version = version;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        owner.setButtonEnabled(button, false);
        Log.i("test", "下载：" + url);
        // Cleared here so that a later ForceUpdateClickListener click, which sets it true, can
        // make DownloadCallback skip installation.
        owner.mustUpgrade = false;
        // For version name "1.0.1" the target is lovearound1.0.1.apk under Utils.PATH_ROOT.
        File file = new File(Utils.PATH_ROOT, "lovearound" + version.name + ".apk");
        progressBar.setVisibility(View.VISIBLE);
        ((AQuery) owner.aQuery.progress(progressBar)).download(url, file, new DownloadCallback(this, button, dialog));// 当progress参数是一个进度条时，AQuery会自动更新进度；当progress参数是一个dialog时，会显示这个对话框
    }
}
