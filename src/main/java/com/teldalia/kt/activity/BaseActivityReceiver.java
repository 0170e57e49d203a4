/*
 * Broadcast receiver for a BaseActivity that acts only while that activity's class is on top of
 * the task, as checked by ActivityTaskUtil.isTopActivity. A kick action shows the SDK's kicked
 * dialog with the broadcast's msg extra. A relogin action opens LoginActivity.
 */
package com.teldalia.kt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.utils.ActivityTaskUtil;

class BaseActivityReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    BaseActivityReceiver(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.teldalia.kt.kot".equals(action)) {
            String msg = intent.getStringExtra("msg");
			if (ActivityTaskUtil.isTopActivity(BaseActivityReceiver.this.activity, BaseActivityReceiver.this.activity.getClass().getName())) {
					LoveSdk.getLoveSdk().showKickedDialog(BaseActivityReceiver.this.activity, msg);
			}
        } else if ("com.teldalia.kt.relogin".equals(action)) {
        	if(ActivityTaskUtil.isTopActivity(BaseActivityReceiver.this.activity, BaseActivityReceiver.this.activity.getClass().getName())){
        		Intent reintent = new Intent(BaseActivityReceiver.this.activity, LoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LoginActivity
				// in the task, so the user lands on login instead of stacking it over the current
				// screens.
				reintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				BaseActivityReceiver.this.activity.startActivity(reintent);
        	}
        }
    }

}
