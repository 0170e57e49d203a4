package com.teldalia.kt.utils;

import com.teldalia.kt.network.MD5Util;

/**
 * 蓝牙手表名称
 */
public class BleUtils {

	/** 字符串的 MD5（32 位小写十六进制） */
	public static String EncoderByMd5(String str) {
		return MD5Util.MD5Encode(str == null ? "" : str, "utf-8").toLowerCase();
	}

	/** 手表蓝牙广播名：uart 加 IMEI 摘要的后 6 位（大写） */
	public static String getUartName(String md5) {
		return "uart" + md5.substring(md5.length() - 6).toUpperCase();
	}
}
