/*
 * Reacts to broadcasts while MonitorActivity sets a phone number for the wearer. A wearerparaset
 * result is handled only when this activity is on top of the task. On success it either rebuilds
 * the wearer with activity.phone and queues a wearer update, or finishes if a userMobile is
 * already set. An operationsend success does the same rebuild when the phone is a family number. A
 * wearerupdate success stores the phone, queues a fresh wearer query and finishes. The
 * operationsend and wearerupdate branches toast any non-empty server msg whatever the status.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.Utils;

class MonitorReceiver extends BroadcastReceiver {
	final MonitorActivity activity;
	
	MonitorReceiver(MonitorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 结束监听的广播接收器
		if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
			if (action.equals("com.teldalia.kt.wearerparaset")) {
				String status = intent.getStringExtra("status");
				if ("0".equals(status)) {
					if (TextUtils.isEmpty(activity.wearer.userMobile)) {
						// The wearer is rebuilt rather than changed in place: every field is
						// copied from the current wearer, and activity.phone is passed in the slot
						// after mobile.
						activity.wearer = new Wearer(activity.wearer.getWearerId(), 
								activity.wearer.getWearerName(), activity.wearer.gender, activity.wearer.height, activity.wearer.weight, 
								activity.wearer.dob, activity.wearer.mobile, activity.phone, activity.wearer.imei, activity.wearer.markPicID,
								activity.wearer.relationship, activity.wearer.relationshipPic, activity.wearer.relationshipName);
						SocketManager.addWearerUpdatePkg(activity.wearer);
					} else {
						Toast.makeText(activity, activity.getString(R.string.monitor_end), Toast.LENGTH_SHORT).show();
						
						activity.finish();
					}
					// monitoring is cleared on any success, whether the update was queued or the
					// activity was finished.
					activity.monitoring = false;
				} else if (Utils.isNotOnLine(status)) {
					// not_online is a format string that receives the wearer name.
					final String notify = String.format(activity.getString(R.string.not_online), activity.wearer.getWearerName());
					Toast.makeText(activity, notify, Toast.LENGTH_SHORT).show();
				} else {
					String msg = intent.getStringExtra("msg");
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
		if (action.equals("com.teldalia.kt.operationsend")) {
			String status = intent.getStringExtra("status");
			if ("0".equals(status)) {
				// The rebuild and update only follow when activity.phone passes isFamilyNumber;
				// the msg toast below runs for every status.
				if (activity.isFamilyNumber(activity.phone)) {
					activity.wearer = new Wearer(activity.wearer.getWearerId(), 
							activity.wearer.getWearerName(), activity.wearer.gender, activity.wearer.height, activity.wearer.weight, 
							activity.wearer.dob, activity.wearer.mobile, activity.phone, activity.wearer.imei, activity.wearer.markPicID,
							activity.wearer.relationship, activity.wearer.relationshipPic, activity.wearer.relationshipName);
					SocketManager.addWearerUpdatePkg(activity.wearer);
				}		
			}
			String msg = intent.getStringExtra("msg");
			if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		}
		
		if(action.equals("com.teldalia.kt.wearerupdate")){
			String status = intent.getStringExtra("status");
			if ("0".equals(status)) {
				// The local wearer takes the new phone at once, and a wearer query is queued
				// before the activity finishes; a non-empty msg is still toasted after finish().
				activity.wearer.userMobile = activity.phone;
				SocketManager.addWearerQueryPkg();
				
				Toast.makeText(activity, activity.getString(R.string.monitor_end), Toast.LENGTH_SHORT).show();

				activity.finish();

			}
			String msg = intent.getStringExtra("msg");
			if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}

		}
		else if(action.equals("com.teldalia.kt.familynumberquery")){
        	
        }
        else if(action.equals("com.teldalia.kt.newfamilynumberquery")){
        	
        }
        else if(action.equals("com.teldalia.kt.familynumberpush")){
        	
        }
        else if(action.equals("com.teldalia.kt.familynumberpush")){
        	
        }
	}
}
