/*
 * Keeps NewFamilyNumSettingActivity's family-number list in step with LoveSdk. Query and push
 * broadcasts both reload the list for the wearer's IMEI from LoveSdk.newFamilyNumbers, store its
 * size in initialCount, copy its entries into savedFamilyNums and give it to the adapter; only the
 * query also closes the progress dialog. A set result closes the dialog. On status "0" it finishes
 * with a success toast; otherwise it reports the offline wearer or the server message.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;

class NewFamilyNumSettingReceiver extends BroadcastReceiver {
	final NewFamilyNumSettingActivity activity;
	
	NewFamilyNumSettingReceiver(NewFamilyNumSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("com.teldalia.kt.newfamilynumberquery")) {
			if (!activity.isFinishing()) {
				if (activity.progressDialog != null)
					if (activity.progressDialog.isShowing())
						activity.progressDialog.dismiss();
			}
			if (activity.newFamilyNums != null) {
				activity.newFamilyNums.clear();
			} else {
				activity.newFamilyNums = new ArrayList<NewFamilyNumData>();
			}
			// newFamilyNums is replaced by LoveSdk's list for this IMEI. When there is none it
			// becomes null, initialCount and savedFamilyNums keep their old values, and the
			// adapter receives null.
			activity.newFamilyNums = LoveSdk.getLoveSdk().newFamilyNumbers.get(activity.wearer.imei);
			if (activity.newFamilyNums != null) {
				// initialCount records how many numbers came from LoveSdk; e.g. 4 entries give
				// initialCount 4 and a 4-entry savedFamilyNums.
				activity.initialCount = activity.newFamilyNums.size();
				activity.savedFamilyNums.clear();
				for (NewFamilyNumData newF : activity.newFamilyNums) {
					activity.savedFamilyNums.add(newF);
				}
			}
			activity.adapter.setNewFamilyList(activity.newFamilyNums);
			
		} else if (action.equals("com.teldalia.kt.newfamilynumberpush")) {
			String msg = intent.getStringExtra("msg");
			if (activity.newFamilyNums != null) {
				activity.newFamilyNums.clear();
			} else {
				activity.newFamilyNums = new ArrayList<NewFamilyNumData>();
			}
			activity.newFamilyNums = LoveSdk.getLoveSdk().newFamilyNumbers.get(activity.wearer.imei);
			if (activity.newFamilyNums != null) {
				activity.initialCount = activity.newFamilyNums.size();
				activity.savedFamilyNums.clear();
				for (NewFamilyNumData newF : activity.newFamilyNums) {
					activity.savedFamilyNums.add(newF);
				}
			}
			// A push reloads the same way as a query but leaves the progress dialog alone.
			activity.adapter.setNewFamilyList(activity.newFamilyNums);
			
		} else if (action.equals("com.teldalia.kt.newfamilynumberset")) {
			if (!activity.isFinishing()) {
				if (activity.progressDialog != null)
					if (activity.progressDialog.isShowing())
						activity.progressDialog.dismiss();
			}
			String status = intent.getStringExtra("status");
			String msg = intent.getStringExtra("msg");
			
			if ("0".equals(status)) {
				
				// The activity is finished before the toast is shown, and setting_success is used
				// when the server sent no msg.
				activity.finish();
				if (TextUtils.isEmpty(msg)) {
					msg = activity.getString(R.string.setting_success);
				}
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			} else if (Utils.isNotOnLine(status)) {
				// An offline status formats not_online with the wearer name; any other failure
				// toasts only when msg is non-empty.
				String notify = activity.getString(R.string.not_online);
				notify = String.format(notify, activity.wearer.getWearerName());
				Toast.makeText(activity, notify, Toast.LENGTH_SHORT).show();

			} else if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(activity,msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
