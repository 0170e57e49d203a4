/*
 * Handles three result broadcasts for the family-members screen: the bound-member list, an admin
 * change and an unbind. Each reads the "status" extra, where "0" means success. A successful
 * unbind leaves the progress dialog open and queues a new bound-list request, so the dialog stays
 * up until the list result arrives and dismisses it. A successful admin change clears the local
 * admin flag and finishes with RESULT_OK.
 */
package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.longsocket.SocketManager;

class FamilyMembersReceiver extends BroadcastReceiver {

	FamilyMembersReceiver(SettingFamilyMembersActivity activity) {
		super();
		this.activity = activity;
	}
	
	final SettingFamilyMembersActivity activity;

	@Override
    public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.teldalia.kt.wearerboundget")) {
			if(!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			
			String status = intent.getStringExtra("status");
			if("0".equals(status)) {
				activity.refreshMembers();
			} else {
				String msg = intent.getStringExtra("msg");
				// A failed list fetch toasts the server message only when one is present; the
				// member list is not refreshed.
				if(msg != null && !msg.isEmpty()) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}
			
		} else if (action.equals("com.teldalia.kt.weareradminchange")) {
			if(!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			// Edit mode is toggled on every admin-change result, whether it succeeded or not.
			activity.toggleEditMode();
			
			String status = intent.getStringExtra("status");
			if("0".equals(status)) {
				activity.wearer.isAdmin = 0;
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} 
			
			// The message is toasted after a successful finish as well as after a failure.
			String msg = intent.getStringExtra("msg");
			if(msg != null && !msg.isEmpty()) {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
			
		} else if (action.equals("com.teldalia.kt.wearerunbind")) {      //解绑逻辑处理
			String status = intent.getStringExtra("status");
			if("0".equals(status)) {
				SocketManager.addWearerBoundGetPkg(activity.wearer.imei);
			} else {
				if(!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing())
					activity.progressDialog.dismiss();
			}
			// Edit mode is toggled for every unbind result too, after either the new list request
			// or the dialog dismissal.
			activity.toggleEditMode();
			String msg = intent.getStringExtra("msg");
			if(msg != null && !msg.isEmpty()) {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		} 
	}

}
