/*
 * Fetches the insurance company's ad image on a worker thread and sizes it to the ad view's width,
 * or falls back to a bundled default image. Results go into activity fields, then message 0 goes
 * to imageHandler so the view update runs there.
 */
package com.teldalia.kt.loc.activity;

import android.graphics.BitmapFactory;
import android.widget.RelativeLayout;

import com.teldalia.kt.loc.R;

class InsuranceAdLoadTask implements Runnable {

	final InsuranceActivity activity;

	InsuranceAdLoadTask(InsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if ((activity.company != null) && (activity.company.adUrl != null) && activity.company.adUrl.contains("http")) {
			activity.adBitmap = activity.downloadBitmap(activity.company.adUrl);
		} else {
			activity.adBitmap = null;
		}
		if (activity.adBitmap != null) {
			int orgWidth = activity.adBitmap.getWidth();
			int orgHeight = activity.adBitmap.getHeight();
			int newWidth = activity.adImage.getWidth();
			// Keeps the aspect ratio: a 400x200 bitmap in a 1080-pixel-wide view gives height
			// 200*1080/400 = 540.
			int newHeight = orgHeight * newWidth / orgWidth;
			activity.adLayoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
		} else {
			if (!activity.isFinishing() && (activity.progressDialog != null) && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.adBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_image_false);
		}
		activity.imageHandler.sendEmptyMessage(0x0);
	}
}
