/*
 * Reads the key_crc preference through Utils, passing SocketManager.loginMethod as the third
 * argument.
 */
package com.teldalia.kt.network;

import android.content.Context;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

/**
 * 网络层偏好
 */
public class SharePre {

	/** 校验 key（偏好 key_crc），没有时为空串 */
	public static String getCrcKey(Context context) {
		return Utils.getStringSharedPreferences(context, "key_crc", SocketManager.loginMethod);
	}
}
