package com.teldalia.kt.utils;

import com.teldalia.kt.network.MD5Util;

/**
 * 第三方账号的登录名与密码
 */
public class OauthPassword {

	/** 第三方账号的密码：uid 的 MD5 */
	public static String getMD5Psw(String uid) {
		return MD5Util.MD5Encode(uid, "utf-8").toLowerCase();
	}

	/** 第三方账号的登录名，前缀同长连接登录（2 微信、3 QQ、4 微博） */
	public static String getOauthName(String source, String uid) {
		if ("2".equals(source)) {
			return "WX_" + uid;
		} else if ("3".equals(source)) {
			return "QQ_" + uid;
		} else if ("4".equals(source)) {
			return "WB_" + uid;
		}
		return uid;
	}
}
