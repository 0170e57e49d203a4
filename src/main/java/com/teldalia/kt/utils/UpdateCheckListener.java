package com.teldalia.kt.utils;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * Result of an update check: a newer version is kept for the dialog's buttons (the update agent
 * shows the dialog itself), otherwise the user is told the app is current.
 */
class UpdateCheckListener implements UmengUpdateListener {
	final UmengUpdate owner;

	UpdateCheckListener(UmengUpdate owner) {
		this.owner = owner;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		owner.updateResponse = updateInfo;
		if (updateStatus == UpdateStatus.No) {
			Toast.makeText(owner.context, owner.context.getString(R.string.update_latest), Toast.LENGTH_SHORT).show();
		}
	}
}
