/*
 * Handles clicks on the location screen's composer toolbar by view id, opening the monitor,
 * correction map or voice chat screen or placing a phone call, then toggling the composer. In
 * mapMode 2 with trackers, the target is the tracker at lastSelectedIndex; otherwise it is the
 * current wearer. Early returns skip the final toggle, so the menu stays open.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.utils.ViewUtils;
import com.teldalia.kt.utils.FunUtils;

class LocationAMapToolbarClickListener implements View.OnClickListener {

	final LocationAMapActivity activity;

	LocationAMapToolbarClickListener(LocationAMapActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("ShowToast")
	public void onClick(View v) {
		switch (v.getId()) {
		case 100:
			activity.intent = new Intent(activity, MonitorActivity.class);
			// Only mode 2 with at least one tracker adds imei and phone extras; otherwise
			// MonitorActivity gets neither.
			if (activity.mapMode == 2) {
				if (activity.trackerList.size() > 0) {
					activity.intent.putExtra("imei", activity.trackerList.get(activity.lastSelectedIndex).imei);
					activity.intent.putExtra("phone", activity.locationUtil.getMobileByImei(activity.trackerList.get(activity.lastSelectedIndex).imei));
				}
			}
			activity.startActivity(activity.intent);
			break;
		case 103:
			// Support is checked on the SDK's default wearer, not the mode-2 tracker; id 103
			// checks feature 103, while id 102 checks feature 101.
			if (!LoveSdk.getLoveSdk().getDefaultWearer().isFunSupport(103)) {
				Toast.makeText(activity, activity.getString(R.string.string_func_not_support), Toast.LENGTH_LONG).show();
				return;
			}
			// Uses the same tracker-or-wearer imei as the branches below; if the check fails, the
			// click returns with no toast and no toggle.
			if (FunUtils.isSupportWIFICorrection(activity.mapMode == 2 && activity.trackerList.size() > 0 ? activity.trackerList.get(activity.lastSelectedIndex).imei : activity.currentWearer.imei)) {
				if (activity.mapMode == 2 && activity.trackerList.size() > 0) {
					activity.intent = new Intent(activity, AmendAMapActivity.class);
					activity.intent.putExtra("mLat", activity.trackerList.get(activity.lastSelectedIndex).loc.getLat());
					activity.intent.putExtra("mLng", activity.trackerList.get(activity.lastSelectedIndex).loc.getLon());
					activity.intent.putExtra("zoom", activity.aMap.getCameraPosition().zoom);
					// Started for a result with request code 0, passing the target's lat/lng and
					// the current map zoom.
					activity.startActivityForResult(activity.intent, 0);
				} else {
					activity.intent = new Intent(activity, AmendAMapActivity.class);
					activity.intent.putExtra("mLat", activity.childLatLng.latitude);
					activity.intent.putExtra("mLng", activity.childLatLng.longitude);
					activity.intent.putExtra("zoom", activity.aMap.getCameraPosition().zoom);
					activity.startActivityForResult(activity.intent, 0);
				}
				break;
			} else {
				return;
			}
		case 102:
			if (!LoveSdk.getLoveSdk().getDefaultWearer().isFunSupport(101)) {
				Toast.makeText(activity, activity.getString(R.string.string_func_not_support), Toast.LENGTH_LONG).show();
				return;
			}
			activity.intent = new Intent(activity, VoiceChatActivity.class);
			if (activity.mapMode == 2) {
				if (activity.trackerList.size() > 0) {
					activity.intent.putExtra("imei", activity.trackerList.get(activity.lastSelectedIndex).imei);
				}
			}
			activity.startActivity(activity.intent);
			break;
		case 101:
			String phoneStr;
			// selectedImei is recorded first; with no phone number, the tell_phone_hint dialog
			// opens with the activity as its listener.
			if (activity.mapMode == 2 && activity.trackerList.size() > 0) {
				phoneStr = activity.locationUtil.getMobileByImei(activity.trackerList.get(activity.lastSelectedIndex).imei);
				activity.selectedImei = activity.trackerList.get(activity.lastSelectedIndex).imei;
			} else {
				activity.selectedImei = activity.currentWearer.imei;
				phoneStr = activity.currentWearer.mobile;
			}
			if (phoneStr != null && !phoneStr.isEmpty()) {
				ViewUtils.call(activity, phoneStr);
			} else {
				activity.dialog = new MyDialog(activity).createDialog(activity.getString(R.string.tell_phone_hint));
				activity.dialog.setMyDialogListener(activity);
				activity.dialog.show();
			}
			break;
		default:
			break;
		}
		activity.toggleComposer();
	}
}
