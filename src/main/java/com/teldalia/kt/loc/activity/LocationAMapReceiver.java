/*
 * Broadcast receiver for the AMap location screen: it branches on the intent action and updates
 * the shared LocationAMapActivity fields (pause flags, manual-refresh state, wearer selection) or
 * redraws the map. Status extras follow one pattern: "0" is success, Utils.isNotOnLine results
 * produce a not-online toast naming the wearer, and other codes show the msg extra. Most error
 * toasts and flag changes happen only while this activity is the top activity.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.Utils;

class LocationAMapReceiver extends BroadcastReceiver {

	final LocationAMapActivity activity;

	LocationAMapReceiver(LocationAMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String log = "";
		String result = "";
		if (action.equals("com.teldalia.kt.trackerldpush")) {
			String imei = intent.getStringExtra("imei");
			// Only pushes for the selected wearer count; pushes for any other imei are ignored.
			if (imei != null && activity.currentWearer != null && activity.currentWearer.imei != null && activity.currentWearer.imei.equals(imei)) {
				// Wearer info reloads only in mapMode 0 with the composer closed, but
				// progressCancelled is set for every matching push.
				if (activity.mapMode == 0 && !activity.composerLayout.isShow()) {
					activity.noChildLocation = false;
					activity.loadWearerInfo();
				}
				activity.progressCancelled = true;
			}
		} else if (action.equals("com.teldalia.kt.regeocode")) {
			// Outside mode 2 the info panel is redrawn once a refresh is done; in mode 2 the
			// address text comes from locationUtil.
			if (activity.mapMode != 2) {
				if (activity.refreshDone) {
					activity.showLocInfo(false, null, 0);
				}
			} else {
				if (activity.mapMode == 2) {
					activity.locTypeAddress.setText(activity.locationUtil.getAddress());
				}
			}
		} else if (action.equals("com.teldalia.kt.trackerldget")) {
			// Reloads wearer info, then queues a query command carrying the current imei when one
			// is selected.
			activity.loadWearerInfo();
			if (activity.currentWearer != null && activity.currentWearer.imei != null) {
				SocketManager.addCMDSendPkg("cxwz", activity.currentWearer.imei, "kt*cxwz*" + activity.currentWearer.imei + "*");
			}
		} else if (action.equals("com.teldalia.kt.alltrackerldget")) {
			result = intent.getStringExtra("status");
			// The new tracker list reaches locationUtil before the icons load and the map redraws,
			// so the markers use the new data.
			if ("0".equals(result)) {
				activity.trackerList = LoveSdk.getLoveSdk().getTrackerLocs();
				activity.locationUtil.setTrackerDataList(activity.trackerList);
				activity.loadChildIcons();
				activity.refreshMapView();
				// allObjectPaused ends true after success or a not-online reply, and false after
				// other errors.
				activity.allObjectPaused = true;
			} else if (Utils.isNotOnLine(result)) {
				if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
					log = String.format(activity.getString(R.string.not_online), (activity.currentWearer != null ? activity.currentWearer.getWearerName() : ""));
					Toast.makeText(activity, log, Toast.LENGTH_SHORT).show();
					activity.allObjectPaused = true;
				}
			} else {
				if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
					log = intent.getStringExtra("msg");
					if (log != null && !log.isEmpty()) {
						Toast.makeText(activity, log, Toast.LENGTH_SHORT).show();
					}
					activity.allObjectPaused = false;
				}
			}
		} else if (action.equals("com.teldalia.kt.wearerparaset")) {
			result = intent.getStringExtra("status");
			String imei = intent.getStringExtra("imei");
			// Replies for other wearers are dropped; for the current wearer the status decides
			// locQueryPaused.
			if (activity.currentWearer != null && imei.equals(activity.currentWearer.imei)) {
				if ("0".equals(result)) {
					activity.locQueryPaused = true;
				} else if (Utils.isNotOnLine(result)) {
					if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
						// During a manual refresh the not-online text is stored in toastMessage
						// and refreshInterval set to 5 rather than shown now; clearing
						// manualRefresh makes later replies toast directly.
						if (activity.manualRefresh) {
							activity.refreshInterval = 5;
							activity.toastMessage = String.format(activity.getString(R.string.not_online), (activity.currentWearer != null ? activity.currentWearer.getWearerName() : ""));
							activity.manualRefresh = false;
						} else {
							log = String.format(activity.getString(R.string.not_online), (activity.currentWearer != null ? activity.currentWearer.getWearerName() : ""));
							Toast.makeText(activity, log, Toast.LENGTH_SHORT).show();
						}
						activity.locQueryPaused = true;
					}
				} else if ("1".equals(result)) {
					if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
						activity.locQueryPaused = false;
						log = intent.getStringExtra("msg");
						if (TextUtils.isEmpty(log) || imei.equals(log.toString().trim())) {
							log = activity.getString(R.string.operation_faild);
						}
						Toast.makeText(activity, log, Toast.LENGTH_SHORT).show();
					}
				} else if ("SGIP:24".equals(result)) {
					// Handled like not-online, except that the stored or shown text is the msg
					// extra.
					if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
						if (activity.manualRefresh) {
							activity.refreshInterval = 5;
							activity.toastMessage = intent.getStringExtra("msg");
							activity.manualRefresh = false;
						} else {
							log = intent.getStringExtra("msg");
							if (log != null && !log.isEmpty()) {
								Toast.makeText(activity, log, Toast.LENGTH_SHORT).show();
							}
						}
						activity.locQueryPaused = true;
					}
				} else {
					// Any other status shows msg and resumes queries.
					if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
						log = intent.getStringExtra("msg");
						if (log != null && !log.isEmpty()) {
							Toast.makeText(activity, log, Toast.LENGTH_SHORT).show();
						}
						activity.locQueryPaused = false;
					}
				}
			}
		} else if (action.equals("com.teldalia.kt.wearerupdate")) {
			result = intent.getStringExtra("status");
			if ("0".equals(result)) {
				// A successful wearer update queues a fresh wearer query.
				SocketManager.addWearerQueryPkg();
			} else if (Utils.isNotOnLine(result)) {
				// update error with not online
				if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
					log = String.format(activity.getString(R.string.not_online), (activity.currentWearer != null ? activity.currentWearer.getWearerName() : ""));
					Toast.makeText(activity, log, Toast.LENGTH_SHORT).show();
				}
			} else {
				// update error with server or other
				if (ActivityTaskUtil.isTopActivity(activity, activity.getClass().getName())) {
					log = intent.getStringExtra("msg");
					if (log != null && !log.isEmpty()) {
						Toast.makeText(activity, log, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else if (action.equals("com.teldalia.kt.ble_can_be_scaned")) {
			// The BLE scan notice matters only in mode 0, where it sets bleLocated and redraws.
			if (activity.mapMode == 0) {
				activity.bleLocated = true;
				activity.refreshMapView();
			}
		} else if (action.equals("com.teldalia.kt.locmobile")) {
			// Phone location updates redraw only in mode 1; the phone address fills the label only
			// in mode 2.
			if (activity.mapMode == 1) {
				activity.refreshMapView();
			}
		} else if (action.equals("com.teldalia.kt.mobileaddress")) {
			if (activity.mapMode == 2) {
				activity.locTypeAddress.setText(LocationMobileAMapUtil.getAddress());
			}
		} else if (action.equals("com.teldalia.kt.wearerquery") || action.equals("com.teldalia.kt.weareradd")) {
			if (Utils.IS_SDK) {
				result = intent.getStringExtra("status");
				if ("0".equals(result)) {
					// After a logout, the last wearer in the list becomes the selection (none if
					// the list is empty) and the screen is rebuilt in order: data, reset, mode
					// view, wearer info. Otherwise only the data reloads.
					if (LoveSdk.getLoveSdk().loggedOut) {
						if (LoveSdk.getLoveSdk().getWearers().size() > 0) {
							LoveSdk.getLoveSdk().wearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
						}
						activity.initData();
						activity.resetState();
						activity.updateModeView(activity.mapMode);
						activity.loadWearerInfo();
					} else {
						activity.initData();
					}
					if (activity.sideBarAdapter != null) {
						activity.sideBarAdapter.setData(activity.wearers);
						// Keeps the current wearer's row highlighted, e.g. an imei at index 2
						// selects row 2; an unknown imei falls back to row 0.
						activity.sideBarAdapter.setSelectIndex((activity.currentWearer != null && activity.indexOfImei(activity.currentWearer.imei) != -1) ? activity.indexOfImei(activity.currentWearer.imei) : 0);
					}
				}
			}
		} else if (action.equals("com.teldalia.kt.sdk.wearerscan")) {
			log = intent.getStringExtra("msg");
			if (!TextUtils.isEmpty(log)) {
				// the message is not shown
			}
		} else if (action.equals("com.teldalia.kt.sdk.voicesendres")) {
			log = intent.getStringExtra("msg");
			if (!TextUtils.isEmpty(log)) {
				// the message is not shown
			}
		} else if (action.equals("com.teldalia.kt.sdk.voicereceive")) {
			log = intent.getStringExtra("msg");
			if (!TextUtils.isEmpty(log)) {
				// the message is not shown
			}
		}
	}
}
