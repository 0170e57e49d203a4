/*
 * Downloads a file to dir/name on a new thread and tells the listener afterwards on the main
 * thread. Each call gets an id from a counter shared by every instance, and the id is returned at
 * once, before the download ends. The optional progress dialog is dismissed whether or not the
 * download succeeds.
 */
package com.teldalia.kt.res.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teldalia.kt.utils.FileUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台下载文件到 dir/name，完成后在主线程通知
 */
public class DownloadFileUtil {

	public interface OnDownloadCompleteListener {
		void onDownloadComplete(int downloadId);
	}

	/**
	 * Static, so ids stay distinct across all instances in the process, starting at 1.
	 */
	private static final AtomicInteger ids = new AtomicInteger();

	private final Context context;
	private final OnDownloadCompleteListener listener;
	private final boolean showDialog;

	public DownloadFileUtil(Context context, OnDownloadCompleteListener listener, boolean showDialog) {
		this.context = context;
		this.listener = listener;
		this.showDialog = showDialog;
	}

	/** @return 本次下载的编号 */
	public int startDownload(final String url, final String dir, final String name) {
		final int id = ids.incrementAndGet();
		final ProgressDialog dialog;
		// A dialog is shown only for a live Activity, since showing one needs an activity window.
		// It is indeterminate, shows the url as its message and cannot be cancelled.
		if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog = ProgressDialog.show(context, null, url, true, false);
		} else {
			dialog = null;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null result means the download failed.
				final File file = FileUtils.getImgFileFromNet(url, new File(dir, name).getPath());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						// On failure the listener is not called at all, so callers cannot tell a
						// failure from a download that is still running.
						if (file != null && listener != null) {
							listener.onDownloadComplete(id);
						}
					}
				});
			}
		}).start();
		return id;
	}
}
