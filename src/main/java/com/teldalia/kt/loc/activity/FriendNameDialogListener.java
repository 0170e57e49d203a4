package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.RegExp;

/**
 * Rename dialog for a friend entry (source 3) of the watch's contacts. The friend is known by its
 * number, which is also what the delete package sends.
 */
class FriendNameDialogListener implements MyDialog.OnMyDialogListener {
	final SettingCTTSActivity activity;
	private final MyDialog dialog;
	private final NewFamilyNumData friend;

	FriendNameDialogListener(SettingCTTSActivity activity, MyDialog dialog, NewFamilyNumData friend) {
		this.activity = activity;
		this.dialog = dialog;
		this.friend = friend;
	}

	@Override
	public void doCancel() {
		if (!activity.isFinishing() && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void doOk() {
		if (!activity.isFinishing() && dialog.isShowing()) {
			dialog.dismiss();
		}
		String name = dialog.getEditText().toString().trim();
		if (name.length() <= 0) {
			Toast.makeText(activity, activity.getString(R.string.friends_blu_name_hint), Toast.LENGTH_SHORT).show();
		} else if (!RegExp.PersonNameRegExp(name)) {
			Toast.makeText(activity, activity.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
		} else {
			// SettingCTTSReceiver closes the progress dialog when the update reply arrives.
			activity.progressDialog = new CustomProgressDialog(activity).createDialog(R.drawable.refresh_normal)
					.setMessage(activity.getString(R.string.tips_network_waiting));
			activity.progressDialog.show();
			SocketManager.addUpdateTrackerBluFriendsPkg(String.valueOf(friend.no), activity.wearer.imei, friend.mobile,
					friend.picId, name, friend.mobile);
		}
	}
}
