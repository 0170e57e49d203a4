package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.res.utils.UploadUtil;

/**
 * Result of the relation photo upload: the wearer is saved with the uploaded file name, or with
 * none when the upload failed.
 */
class HandAddChildHandler extends Handler {
	final HandAddChildActivity activity;

	HandAddChildHandler(HandAddChildActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == UploadUtil.UPLOADSUCESS) {
			activity.saveWearerWithAvatar((String) msg.obj);
		} else if (msg.what == UploadUtil.UPLOADFAIL) {
			activity.saveWearerWithAvatar("");
		}
		super.handleMessage(msg);
	}
}
