package com.teldalia.kt.utils;

import android.content.Context;

import com.teldalia.kt.loc.longsocket.SocketManager;

/**
 * 各项本地状态（存于 Utils.PREFS_NAME）
 */
public class PreferenceUtil {

	/** 默认每日步数目标 */
	public static final int DEFAULT_SPORT_TARGET = 10000;
	/** 默认游戏时长（分钟） */
	public static final int DEFAULT_GAME_DURATION = 30;

	/** 用户主动退出或被踢下线后为 true，不再自动连接 */
	public static boolean getExitState(Context context) {
		return Utils.getBooleanSharedPreferences(context, "key_exit_state", SocketManager.loginMethod);
	}

	public static void setExitState(Context context, boolean exit) {
		Utils.setSharedPreferencesAll(context, exit, "key_exit_state", SocketManager.loginMethod);
	}

	public static int getSportTarget(Context context, String wearerId) {
		return Utils.getIntSharedPreferences(context, "key_sport_target" + wearerId, DEFAULT_SPORT_TARGET, SocketManager.loginMethod);
	}

	public static void setSportTarget(Context context, String wearerId, int target) {
		Utils.setSharedPreferencesAll(context, target, "key_sport_target" + wearerId, SocketManager.loginMethod);
	}

	public static int getGameDuration(Context context) {
		return Utils.getIntSharedPreferences(context, "key_game_duration", DEFAULT_GAME_DURATION, SocketManager.loginMethod);
	}

	/** 低电量提醒已发出的标记，按手表与当前账号（accountKey 偏好中的值）保存 */
	public static boolean getPowerLower10Percent(Context context, String imei, String accountKey) {
		return Utils.getBooleanSharedPreferences(context, powerKey(context, "key_power10_", imei, accountKey), SocketManager.loginMethod);
	}

	public static void setPowerLower10Percent(Context context, boolean sent, String imei, String accountKey) {
		Utils.setSharedPreferencesAll(context, sent, powerKey(context, "key_power10_", imei, accountKey), SocketManager.loginMethod);
	}

	public static boolean getPowerLower20Percent(Context context, String imei, String accountKey) {
		return Utils.getBooleanSharedPreferences(context, powerKey(context, "key_power20_", imei, accountKey), SocketManager.loginMethod);
	}

	public static void setPowerLower20Percent(Context context, boolean sent, String imei, String accountKey) {
		Utils.setSharedPreferencesAll(context, sent, powerKey(context, "key_power20_", imei, accountKey), SocketManager.loginMethod);
	}

	private static String powerKey(Context context, String prefix, String imei, String accountKey) {
		return prefix + imei + "_" + Utils.getStringSharedPreferences(context, accountKey, SocketManager.loginMethod);
	}

	public static String getValue(Context context, String key, String defValue) {
		return Utils.getStringSharedPreferences(context, key, defValue, SocketManager.loginMethod);
	}

	/** 长连接服务器地址 */
	public static String getUrl(Context context) {
		return Utils.getHostStr(context);
	}
}
