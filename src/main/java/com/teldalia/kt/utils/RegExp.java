/*
 * Input format checks; each method applies one whole-string regular expression and treats null as
 * not matching.
 */
package com.teldalia.kt.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegExp {

	private static boolean matches(String regex, String value) {
		// Pattern.matches compiles the expression on every call and needs the entire value to
		// match.
		return value != null && Pattern.matches(regex, value);
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean MobileNoRegExp(String value) {
		return matches("^1[3-9]\\d{9}$", value);
	}

	/** 手机号，可带 +86 / 86 前缀 */
	public static boolean MobileNoRegExpEx(String value) {
		// Accepts 13800000000, 8613800000000 and +8613800000000, but not +13800000000.
		return matches("^(\\+?86)?1[3-9]\\d{9}$", value);
	}

	public static boolean EmailRegExp(String value) {
		return matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", value);
	}

	/** 密码：6 到 16 位字母、数字或下划线 */
	public static boolean PassWordRegExp(String value) {
		return matches("^[A-Za-z0-9_]{6,16}$", value);
	}

	/** 名称：汉字、字母、数字、下划线 */
	public static boolean StringEditRegExp(String value) {
		return matches("^[A-Za-z0-9_\\u4e00-\\u9fa5]+$", value);
	}

	/** 姓名：汉字或字母，2 到 20 个 */
	public static boolean PersonNameRegExp(String value) {
		// Middle dots and spaces are allowed too and count towards the 2 to 20 length.
		return matches("^[A-Za-z\\u4e00-\\u9fa5·• ]{2,20}$", value);
	}

	/** 身份证号：15 位数字，或 17 位数字加数字/X */
	public static boolean IdCardRegExp(String value) {
		// The eighteenth character may be a digit, X or x.
		return matches("^(\\d{15}|\\d{17}[\\dXx])$", value);
	}

	/** IMEI：15 位数字 */
	public static boolean IMEIRegExp(String value) {
		return matches("^\\d{15}$", value);
	}
}
