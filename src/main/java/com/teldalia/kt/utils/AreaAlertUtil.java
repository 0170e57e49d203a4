/*
 * Checks a watch's latest location against each enabled alert area and alerts once when the watch
 * is outside an area. For each area a flag in shared preferences stores whether the last check
 * found it outside. An alert is raised only when that flag was false, and every check rewrites the
 * flag.
 */
package com.teldalia.kt.utils;

import android.content.Context;

import com.amap.api.location.DPoint;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地围栏提醒：手表最新位置出了已开启的围栏时提醒一次，回到围栏内后再次出界才会再提醒。
 * 由服务器判断围栏的手表（FunUtils.isAlarmByServer）不在此提醒。
 */
public class AreaAlertUtil {

	public static void checkAreaAlert(Context context, String imei) {
		LoveSdk sdk = LoveSdk.getLoveSdk();
		// A watch whose areas are judged by the server is skipped here.
		if (FunUtils.isAlarmByServer(imei) || sdk.trackerData == null) {
			return;
		}
		TrackerLeastData loc = sdk.trackerLocs.get(imei);
		List<AlertArea> areas = sdk.trackerData.getAlertArea(imei);
		if (loc == null || areas == null) {
			return;
		}
		// Latitude and longitude are scaled by 1E6 and truncated, the same way as the corners
		// below, so the test compares like with like. 22.5430961 becomes 22543096.
		DPoint point = new DPoint((int) (loc.lat * 1E6), (int) (loc.lon * 1E6));
		String key = "key_area_out_" + imei;
		int n = 0;
		for (AlertArea area : areas) {
			if (!area.enabled || area.cors == null) {
				continue;
			}
			// The area screens send each corner as [latitude, longitude].
			List<DPoint> polygon = new ArrayList<DPoint>();
			for (List<Double> cor : area.cors) {
				polygon.add(new DPoint((int) (cor.get(0) * 1E6), (int) (cor.get(1) * 1E6)));
			}
			// Only -1 counts as outside, so a point on an edge counts as inside.
			boolean out = AreaLine.isPointInPolygon(point, polygon.toArray(new DPoint[polygon.size()])) == -1;
			// The key depends on the area's position among enabled areas with corners:
			// "key_area_out_<imei>", then "..._1", "..._2". Enabling or disabling an earlier area
			// therefore changes which flag a later area reads.
			String areaKey = n == 0 ? key : key + "_" + n;
			n++;
			boolean warned = Utils.getBooleanSharedPreferences(context, areaKey, SocketManager.loginMethod);
			// In the app the warning goes out as a broadcast, otherwise as a notification.
			if (out && !warned) {
				if (LoveAroundService.isActivityPager) {
					SendBroadcasts.sendWarnOutOfArea(context, imei, area.name);
				} else {
					NotifiMessage.notifiOutOfArea(context, imei, "", area.name);
				}
			}
			// Storing false whenever the watch is inside lets the next exit alert again.
			Utils.setSharedPreferencesAll(context, out, areaKey, SocketManager.loginMethod);
		}
	}
}
