/*
 * Reacts to the wearer-add and family-number-query broadcasts for ScanCodeAddActivity. A
 * successful add sets the SDK's loggedOut flag, queues a location query for the last wearer in the
 * SDK list, and shows a success dialog answered by the activity itself. A failed add shows the
 * server message and closes the screen. A family-number result shows the same success dialog.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.MyDialog;

/**
 * 广播接收器
 * 
 */
class ScanCodeAddReceiver extends BroadcastReceiver {
    final ScanCodeAddActivity activity;

	ScanCodeAddReceiver(ScanCodeAddActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.teldalia.kt.weareradd")) {
			String status = intent.getStringExtra("status");
			if ("0".equals(status)) {
				LoveSdk.getLoveSdk().loggedOut = true;
				// With a missing or empty wearer list, a success status sends nothing and shows no
				// dialog.
				if (LoveSdk.getLoveSdk().getWearers() != null
						&& LoveSdk.getLoveSdk().getWearers().size() > 0) {
					// The command goes to the imei of the last wearer in the list, placed between
					// the fixed kt*cxwz* prefix and a trailing star.
					String imei = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1).imei;
					SocketManager.addCMDSendPkg(
							LongSocketCmd.CMD_CXWZ,
							imei,
							"kt*cxwz*" + imei + "*");
					activity.dialog = new MyDialog(activity).createDialog(
							activity.getString(R.string.dialog_title),
							activity.getString(R.string.add_code_success_hint));
					activity.dialog.setMyDialogListener(activity);
					activity.dialog.show();
				}
			} else {
				String msg = intent.getStringExtra("msg");
				Toast.makeText(activity, msg,
						Toast.LENGTH_LONG).show();
				activity.finish();
			}
		} else if (action.equals("com.teldalia.kt.familynumberquery")) {
			activity.dialog = new MyDialog(activity)
					.createDialog(activity.getString(R.string.dialog_title),
							activity.getString(R.string.add_code_success_hint));
			activity.dialog.setMyDialogListener(activity);
			activity.dialog.show();
		}
	}
}
