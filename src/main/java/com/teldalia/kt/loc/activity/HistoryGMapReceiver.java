/*
 * Handles two broadcasts for the Google map history screen. A history reply always closes the
 * progress dialog and sets requestPending. With status "0" it also stops playback, clears the
 * route and markers, parses the new points and selects the first one. An address reply fills the
 * address text only when its status names this screen.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.teldalia.kt.utils.LocationMobileGMapUtil;

/**
 * A day's track for HistoryLocationGMapActivity, and the address that LocationMobileGMapUtil looked
 * up for it.
 */
class HistoryGMapReceiver extends BroadcastReceiver {
	final HistoryLocationGMapActivity activity;

	HistoryGMapReceiver(HistoryLocationGMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.teldalia.kt.wearhistoryget")) {
			activity.dismissProgressDialog();
			activity.requestPending = true;
			if ("0".equals(intent.getStringExtra("status"))) {
				activity.stopWalking();
				activity.clearRoute();
				activity.clearMarkers();
				activity.parseLocationData(intent.getStringExtra("msg"));
				activity.registerActionReceiver();
				// With an empty or null list the right button is hidden. Otherwise it is shown and
				// index 0 is selected and drawn.
				if (activity.locations == null || activity.locations.isEmpty()) {
					activity.rightButton.setVisibility(View.GONE);
				} else {
					activity.rightButton.setVisibility(View.VISIBLE);
					// The previous day's index may be past the end of the new list.
					activity.currentIndex = 0;
					activity.updateSelectedLocation();
					activity.resetToStart();
				}
			}
		} else if (action.equals("com.teldalia.kt.mobileaddress")
				&& "HistoryLocationGMapActivity".equals(intent.getStringExtra("status"))) {
			// The address is read from LocationMobileGMapUtil, not from the intent. An empty
			// result keeps whatever text was there.
			String address = LocationMobileGMapUtil.getAddress();
			if (!TextUtils.isEmpty(address)) {
				activity.locAddressText.setText(address);
			}
		}
	}
}
