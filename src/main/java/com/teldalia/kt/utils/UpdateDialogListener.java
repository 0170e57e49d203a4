package com.teldalia.kt.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UpdateStatus;

/**
 * Buttons of the update dialog: "update" opens the new version's download address, "not now"
 * leaves the app as it is.
 */
class UpdateDialogListener implements UmengDialogButtonListener {
	final UmengUpdate owner;

	UpdateDialogListener(UmengUpdate owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(int status) {
		if (status == UpdateStatus.Update && owner.updateResponse != null && !TextUtils.isEmpty(owner.updateResponse.path)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.updateResponse.path));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		}
	}
}
