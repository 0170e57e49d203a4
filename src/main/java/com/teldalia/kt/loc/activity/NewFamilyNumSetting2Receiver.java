/*
 * Keeps NewFamilyNumSetting2Activity's family-number list in step with LoveSdk. Query and push
 * broadcasts both reload the list for the wearer's IMEI from LoveSdk.newFamilyNumbers, record its
 * size in position, copy its entries into savedFamilyNums and hand it to the adapter; only the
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

class NewFamilyNumSetting2Receiver extends BroadcastReceiver {
	final NewFamilyNumSetting2Activity activity;
	
	NewFamilyNumSetting2Receiver(NewFamilyNumSetting2Activity activity) {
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
			if (activity.familyNums != null) {
				activity.familyNums.clear();
			} else {
				activity.familyNums = new ArrayList<NewFamilyNumData>();
			}
			// familyNums is replaced by LoveSdk's list for this IMEI. If none exists it becomes
			// null, position and savedFamilyNums keep their old values, and the adapter is given
			// null.
			activity.familyNums = LoveSdk.getLoveSdk().newFamilyNumbers.get(activity.wearer.imei);
			if (activity.familyNums != null) {
				activity.position = activity.familyNums.size();
				// savedFamilyNums is refilled with the same entries; e.g. 3 numbers from LoveSdk
				// give position 3 and a 3-entry savedFamilyNums.
				activity.savedFamilyNums.clear();
				for (NewFamilyNumData newF : activity.familyNums) {
					activity.savedFamilyNums.add(newF);
				}
			}
			activity.adapter.setNewFamilyList(activity.familyNums);
			
		} else if (action.equals("com.teldalia.kt.newfamilynumberpush")) {
			String msg = intent.getStringExtra("msg");
			if (activity.familyNums != null) {
				activity.familyNums.clear();
			} else {
				activity.familyNums = new ArrayList<NewFamilyNumData>();
			}
			activity.familyNums = LoveSdk.getLoveSdk().newFamilyNumbers.get(activity.wearer.imei);
			if (activity.familyNums != null) {
				activity.position = activity.familyNums.size();
				activity.savedFamilyNums.clear();
				for (NewFamilyNumData newF : activity.familyNums) {
					activity.savedFamilyNums.add(newF);
				}
			}
			// A push refreshes the list just like a query, but the progress dialog is left as it
			// is.
			activity.adapter.setNewFamilyList(activity.familyNums);
			
		} else if (action.equals("com.teldalia.kt.newfamilynumberset")) {
			if (!activity.isFinishing()) {
				if (activity.progressDialog != null)
					if (activity.progressDialog.isShowing())
						activity.progressDialog.dismiss();
			}
			String status = intent.getStringExtra("status");
			String msg = intent.getStringExtra("msg");
			// finish() is called before the toast, and setting_success is used when the server
			// sent no msg.
			if ("0".equals(status)) {		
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
