/*
 * Holds two shared static lists of activities and finishes every entry of one list on request;
 * neither method removes entries, so finished activities stay listed.
 */
package com.teldalia.kt.res;

import android.app.Activity;

import java.util.ArrayList;

public class AppUtils {

	public static ArrayList<Activity> activityTops = new ArrayList<>();
	public static ArrayList<Activity> activityS = new ArrayList<>();

	public static void removeAllActivitys() {
		int size = activityS.size() - 1;
		for (int i = size; i >= 0; i--) {
			activityS.get(i).finish();

		}
	}

	public static void removeTopActivitys() {
		for (Activity ac : activityTops) {
			ac.finish();
		}
	}
}
