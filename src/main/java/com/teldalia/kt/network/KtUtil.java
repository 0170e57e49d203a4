/*
 * Static helpers that supply the device and app fields used by KtMessage.getAuth: SDK level, IMEI,
 * OS name, time stamp, version strings and the crc checksum.
 */
package com.teldalia.kt.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KtUtil {
	
	/*
	 * 获取Android版本号
	 */
	public static int getAndroidSDKVersion() {   
		// -1 is kept when the SDK string is not a number; KtAction treats it like an old release.
		int version=-1;
	     try {   
	         version = Integer.valueOf(Build.VERSION.SDK);   
	     } catch (NumberFormatException e) {   
	     }   
	     return version;   
	} 
	/**
	 * 三级校验key
	 * 
	 * @param context
	 * @param ts
	 * @param mobile
	 * @param info
	 */
	public static String getCrc(Context context, String ts, String mobile, String info) {
		// The crc is the lowercase MD5 of time stamp, IMEI, mobile, the lowercase MD5 of the
		// stored key, and info, concatenated in that order; changing the order changes every
		// checksum.
		String k = SharePre.getCrcKey(context);

		k = MD5Util.MD5Encode(k, "utf-8").toLowerCase();
		String result = ts + getIMEI(context) + mobile + k + info;
		return MD5Util.MD5Encode(result, "utf-8").toLowerCase();
	}

	/**
	 * 应用唯一标识
	 */
	public static String getAppKey() {
		return "123456";
	}

	/**
	 * 返回IMEI
	 * 
	 * @param context
	 */
	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String result = telephonyManager.getDeviceId();
		// A null device id becomes "", so the crc concatenation never contains "null".
		return result == null ? "" : result;
	}

	/**
	 * 返回OS
	 */
	public static String getOs() {
		return "android";
	}

	/**
	 * 返回Timestamp
	 */
	public static String getTimeStamp() {
		long timeMillis = System.currentTimeMillis();
		// Fourteen digits from year to second, in the device's default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String stamp = simpleDateFormat.format(new Date(timeMillis));

		return stamp;
	}

	/**
	 * 返回Version
	 */
	public static String getVersion() {
		return "0.9";
	}

	/**
	 * 返回VersionName
	 * 
	 * @param context
	 */
	public static String getVersionName(Context context) {
		// "1.0" is returned when the context is null or the package is not found.
		String version = "1.0";
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();

			try {
				PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				version = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		return version;
	}

	
}
