/*
 * Tells whether a given activity class is in front. After watch has run, lifecycle callbacks
 * record the class name of the last resumed activity and clear it when that same activity stops or
 * is destroyed. Before that, ActivityManager's top task is queried instead.
 */
package com.teldalia.kt.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * 判断界面是否在最前
 */
public class ActivityTaskUtil {

	public static final String ACTIVITY_TASK_VOICE_CHAT = "com.teldalia.kt.loc.activity.VoiceChatActivity";
	public static final String ACTIVITY_TASK_TARIFFS_QUERY = "com.teldalia.kt.loc.activity.QueryChargeActivity";

	/** 最近一个转到前台的界面 */
	private static volatile String topActivity;
	private static Application watched;

	/** 由 Utils.init 注册，记下最近转到前台的界面 */
	static void watch(Context context) {
		Context app = context.getApplicationContext();
		// Registers only once for each Application. A repeat call with the same app adds no second
		// callback.
		if (app instanceof Application && app != watched) {
			watched = (Application) app;
			topActivity = null;
			watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityResumed(Activity activity) {
					// The name is kept until this activity stops, so during a pause it still
					// counts as top.
					topActivity = activity.getClass().getName();
				}
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}
				public void onActivityStarted(Activity activity) {
				}
				public void onActivityPaused(Activity activity) {
				}
				public void onActivityStopped(Activity activity) {
					// Switching from A to B resumes B before A stops, so only a match is cleared,
					// and B's name survives A stopping.
					if (activity.getClass().getName().equals(topActivity)) {
						topActivity = null;
					}
				}
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}
				public void onActivityDestroyed(Activity activity) {
					if (activity.getClass().getName().equals(topActivity)) {
						topActivity = null;
					}
				}
			});
		}
	}

	public static boolean isTopActivity(Context context, String className) {
		// After watch, the tracked name alone decides. A null name means no activity of this app
		// is in front, and the result is false.
		if (topActivity != null || watched != null) {
			return className.equals(topActivity);
		}
		// Fallback for when watch has not run. On newer Android versions getRunningTasks only
		// reports the caller's own tasks.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).topActivity;
			return top != null && top.getClassName().equals(className);
		}
		return false;
	}
}
