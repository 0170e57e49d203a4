/*
 * Delegates mobile number checking to RegExp's eleven-digit pattern.
 */
package com.teldalia.kt.utils;

/**
 * 字符串工具
 */
public class StringsUtils {

	public static boolean isMobileNO(String mobile) {
		return RegExp.MobileNoRegExp(mobile);
	}
}
