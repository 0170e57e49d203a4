package com.teldalia.kt.utils;

import com.teldalia.kt.loc.LoveSdk;

/**
 * 按手表型号判断所支持的功能。
 * 型号来自登录与关系查询的 productId（LoveSdk.trackerModels）。
 */
public class FunUtils {

	private static String model(String imei) {
		String model = imei == null ? null : LoveSdk.getLoveSdk().trackerModels.get(imei);
		return model == null ? "" : model.toLowerCase();
	}

	/** 已知型号的手表 */
	private static boolean known(String imei) {
		return model(imei).length() > 0;
	}

	public static boolean isT1506(String imei) {
		return model(imei).contains("t1506");
	}

	public static boolean isT1503C(String imei) {
		return model(imei).contains("t1503c");
	}

	/** 围栏、到校提醒由服务器判断（否则由本机判断，见 AreaAlertUtil、LocAleartUtil） */
	public static boolean isAlarmByServer(String imei) {
		return false;
	}

	public static boolean isTrackerSupportWeekRepeat(String imei) {
		return known(imei);
	}

	/** 手表通讯录：t1501、kt04se、t1506 没有，用亲情号码 */
	public static boolean isTrackerSupportCTTS(String imei) {
		return known(imei) && !model(imei).matches(".*(t1501|kt04se|t1506).*");
	}

	public static boolean isTrackerSupportSilenceMode(String imei) {
		return known(imei);
	}

	/** 新的亲情关系：t1501、kt04se 没有 */
	public static boolean isSupport3rdRelation(String imei) {
		return known(imei) && !model(imei).matches(".*(t1501|kt04se).*");
	}

	public static boolean isOpenFrequentlyPosition(String imei) {
		return known(imei);
	}

	public static boolean isTrackerSupportMagicLamp(String imei) {
		return known(imei);
	}

	public static boolean isTrackerSupportUPJB(String imei) {
		return known(imei);
	}

	public static boolean isTrackerSupportRingModeSet(String imei) {
		return known(imei);
	}

	public static boolean isTrackerSupportReset(String imei) {
		return known(imei);
	}

	public static boolean isTrackerSupportQCharge(String imei) {
		return known(imei);
	}

	public static boolean isTrackerSupportHour24(String imei) {
		return known(imei);
	}

	public static boolean isTrackerSupportHomeNavigation(String imei) {
		return known(imei);
	}

	public static boolean isTrackerSupportConnectWifi(String imei) {
		return known(imei);
	}

	public static boolean isTrackerSupportAutoPower(String imei) {
		return known(imei);
	}

	public static boolean isTrackerSupportAutoAnswer(String imei) {
		return known(imei);
	}

	public static boolean isTrackerSupportAlarm(String imei) {
		return known(imei);
	}

	public static boolean isTrackerHasBleFriends(String imei) {
		return known(imei);
	}

	public static boolean isTrackerCanTakePhoto(String imei) {
		return known(imei);
	}

	public static boolean isTrackerCanBleUpdate(String imei) {
		return known(imei);
	}

	public static boolean isTrackerAllowAllCall(String imei) {
		return known(imei);
	}

	public static boolean isSupportWIFICorrection(String imei) {
		return known(imei);
	}

	public static boolean isSupportInsurance(String imei) {
		return known(imei);
	}
}
