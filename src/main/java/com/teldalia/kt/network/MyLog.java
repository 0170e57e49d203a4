/*
 * Network-layer debug logging, written through android.util.Log only while DEBUG is true.
 */
package com.teldalia.kt.network;

/**
 * 网络层日志
 */
public class MyLog {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) android.util.Log.d(tag, String.valueOf(msg));
	}
}
