package com.teldalia.kt.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 本地保存密码的简单编码（DES 不可用时使用）
 */
public class Encrypt {

	public static String encryptPwd(String pwd) {
		if (pwd == null || pwd.length() == 0) {
			return "";
		}
		try {
			return Base64.encodeToString(pwd.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String decryptPwd(String pwd) {
		if (pwd == null || pwd.length() == 0) {
			return "";
		}
		try {
			return new String(Base64.decode(pwd, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
