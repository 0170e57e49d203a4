package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;

import java.util.List;

/**
 * Replies for HandAddChildActivity: adding or updating the wearer, uploading its photo, the
 * dynamic code and the watch's relation query. A failure shows the server's message.
 */
class HandAddChildReceiver extends BroadcastReceiver {
	final HandAddChildActivity activity;

	HandAddChildReceiver(HandAddChildActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String status = intent.getStringExtra("status");
		if (action.equals("com.teldalia.kt.weareradd") || action.equals("com.teldalia.kt.wearerupdate")) {
			activity.dismissProgressDialog();
			if ("0".equals(status)) {
				// A chosen head photo is uploaded for the saved wearer before the screen closes.
				String wearerId = null;
				if (action.equals("com.teldalia.kt.weareradd")) {
					List<Wearer> wearers = LoveSdk.getLoveSdk().getWearers();
					if (wearers != null && wearers.size() > 0) {
						wearerId = wearers.get(wearers.size() - 1).getWearerId();
					}
				} else if (activity.wearer != null) {
					wearerId = activity.wearer.getWearerId();
				}
				if (!TextUtils.isEmpty(activity.photoPath) && !TextUtils.isEmpty(wearerId)) {
					activity.uploadAvatar(wearerId);
				} else {
					activity.showSuccessAndFinish();
				}
			} else {
				showMessage(intent.getStringExtra("msg"));
			}
		} else if (action.equals("com.teldalia.kt.weareravatarupload")) {
			activity.dismissProgressDialog();
			if ("0".equals(status)) {
				activity.showSuccessAndFinish();
			} else {
				showMessage(intent.getStringExtra("msg"));
			}
		} else if (action.equals("com.teldalia.kt.gettrackervc")) {
			// The code goes to the admin's phone; the button stays locked while it is valid.
			if ("0".equals(status)) {
				activity.codeTimer.start();
			} else {
				showMessage(intent.getStringExtra("versionServer"));
			}
		} else if (action.equals("com.teldalia.kt.trackerrelationquery")) {
			if ("0".equals(status)) {
				// The watch is known now, so the relation tap opens its picker.
				activity.useRelationPicker = true;
				activity.autoQueryRelation = false;
				activity.relationView.performClick();
			} else {
				showMessage(intent.getStringExtra("msg"));
			}
		}
	}

	private void showMessage(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
