/*
 * Builds in-app broadcast Intents for socket, watch, voice-message and Bluetooth events and sends
 * every one through a single helper. Public methods differ only in action string and extras, so a
 * receiver must read the same keys with the same types written here. With a null context every
 * method returns without sending.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.loc.data.ChatBean;

/**
 * 应用内广播：动作与附加字段和各接收器读取的一致
 */
public class SendBroadcasts {

	/**
	 * setPackage restricts delivery to receivers in this app's package; a null context drops the
	 * broadcast silently.
	 */
	private static void send(Context context, Intent intent) {
		if (context != null) {
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	public static void sendBoastcasts(String action, Context context) {
		send(context, new Intent(action));
	}

	/**
	 * The sendBoastcasts overloads are chosen by argument types: this one and the next carry
	 * status and msg, the next adding imei.
	 */
	public static void sendBoastcasts(String action, Context context, String status, String msg) {
		Intent intent = new Intent(action);
		intent.putExtra("status", status);
		intent.putExtra("msg", msg);
		send(context, intent);
	}

	public static void sendBoastcasts(String action, Context context, String status, String msg, String imei) {
		Intent intent = new Intent(action);
		intent.putExtra("status", status);
		intent.putExtra("msg", msg);
		intent.putExtra("imei", imei);
		send(context, intent);
	}

	/** 手表事件（trackereventpush） */
	public static void sendBoastcasts(String action, Context context, String status, String imei, String event, int value) {
		Intent intent = new Intent(action);
		intent.putExtra("status", status);
		intent.putExtra("imei", imei);
		intent.putExtra("event", event);
		intent.putExtra("value", value);
		send(context, intent);
	}

	/** 绑定码 */
	public static void sendCodeBoastcasts(String action, Context context, String status, String code, String createdTime, String versionServer) {
		Intent intent = new Intent(action);
		intent.putExtra("status", status);
		intent.putExtra("code", code);
		intent.putExtra("createdTime", createdTime);
		intent.putExtra("versionServer", versionServer);
		send(context, intent);
	}

	/** 长连接登录成功 */
	public static void sendConnectSuccess(Context context) {
		// Fixed actions such as this carry no extras; receivers react to the action alone.
		send(context, new Intent("com.teldalia.kt.connectsuccess"));
	}

	/** 长连接断开 */
	public static void SendSocketDisConnectBroadCast(Context context) {
		send(context, new Intent("com.teldalia.kt.CONNECTIVITY_CHANGE"));
	}

	/** 被踢下线 */
	public static void sendSocketKot(Context context, String msg) {
		// The reason text travels under msg.
		Intent intent = new Intent("com.teldalia.kt.kot");
		intent.putExtra("msg", msg);
		send(context, intent);
	}

	public static void sendWarnOutOfArea(Context context, String imei, String msg) {
		// Out-of-area and position notices put imei and msg in opposite orders but under the same
		// keys, so the order does not matter to receivers.
		Intent intent = new Intent("com.teldalia.kt.outofarea");
		intent.putExtra("imei", imei);
		intent.putExtra("msg", msg);
		send(context, intent);
	}

	public static void sendPositionNotify(Context context, String msg, String imei) {
		Intent intent = new Intent("com.teldalia.kt.positionnotify");
		intent.putExtra("msg", msg);
		intent.putExtra("imei", imei);
		send(context, intent);
	}

	public static void sendHitNotify(Context context, int level, String name, String imei) {
		Intent intent = new Intent("com.teldalia.kt.hitnotify");
		// level here and power in the next method are int extras and need getIntExtra on the
		// receiving side.
		intent.putExtra("level", level);
		intent.putExtra("name", name);
		intent.putExtra("imei", imei);
		send(context, intent);
	}

	public static void sendPowerNotify(Context context, int power, String name) {
		// Unlike the hit notice, the power notice sends no imei.
		Intent intent = new Intent("com.teldalia.kt.powernotify");
		intent.putExtra("power", power);
		intent.putExtra("name", name);
		send(context, intent);
	}

	public static void sendWatchNotify(Context context, String name, String imei) {
		Intent intent = new Intent("com.teldalia.kt.watchnotify");
		intent.putExtra("name", name);
		intent.putExtra("imei", imei);
		send(context, intent);
	}

	public static void sendLocAlertNotify(Context context, String name, int type) {
		Intent intent = new Intent("com.teldalia.kt.localertnotify");
		// The int type is sent as text under status and the name under msg, reusing the key names
		// of the status/msg overload.
		intent.putExtra("status", String.valueOf(type));
		intent.putExtra("msg", name);
		send(context, intent);
	}

	public static void sendNewLocAlertNotify(Context context, String name, String log) {
		Intent intent = new Intent("com.teldalia.kt.newlocalertnotify");
		// Here status holds the log text, not a number.
		intent.putExtra("status", log);
		intent.putExtra("msg", name);
		send(context, intent);
	}

	// ---------------------------------------------------------------- 语音

	/** 收到语音/图片消息 */
	public static void receiverVoiceOk(Context context, ChatBean chatBean) {
		Intent intent = new Intent("com.teldalia.kt.audiomsgpush");
		// The bean is stored under the key ChatBean, so its class must be Parcelable or
		// Serializable for putExtra to accept it.
		intent.putExtra("ChatBean", chatBean);
		send(context, intent);
	}

	/** 语音发送成功 */
	public static void sendVoiceOk(Context context, String imei, Object id) {
		// id may be any object and is converted with String.valueOf, so a null id becomes the text
		// null; the other voice methods pass the string unchanged.
		sendVoice(context, "com.teldalia.kt.audiomsgsend", imei, String.valueOf(id));
	}

	public static void sendVoiceOverTime(Context context, String imei, String id) {
		sendVoice(context, "com.teldalia.kt.audioovertime", imei, id);
	}

	public static void sendVoiceNotOnLine(Context context, String imei, String id) {
		sendVoice(context, "com.teldalia.kt.audionotonline", imei, id);
	}

	public static void sendVoiceHasRead(Context context, String imei, String id) {
		sendVoice(context, "com.teldalia.kt.audiomsgread", imei, id);
	}

	/**
	 * The four voice events share the imei and id extras and differ only in action.
	 */
	private static void sendVoice(Context context, String action, String imei, String id) {
		Intent intent = new Intent(action);
		intent.putExtra("imei", imei);
		intent.putExtra("id", id);
		send(context, intent);
	}

	// ---------------------------------------------------------------- 蓝牙

	public static void sendBleFindAndConnecting(Context context, String deviceName, String address) {
		Intent intent = new Intent("com.teldalia.kt.ACTION_BLE_FIND_AND_CONNECTING");
		intent.putExtra("deviceName", deviceName);
		// The address key is deviceAddress, while the name key matches the other Bluetooth
		// broadcasts.
		intent.putExtra("deviceAddress", address);
		send(context, intent);
	}

	public static void sendBleConnected(Context context, String deviceName) {
		Intent intent = new Intent("com.teldalia.kt.ACTION_BLE_CONNECTED");
		intent.putExtra("deviceName", deviceName);
		send(context, intent);
	}

	public static void sendBleDisconnected(Context context, String deviceName) {
		Intent intent = new Intent("com.teldalia.kt.ACTION_BLE_DISCONNECTED");
		intent.putExtra("deviceName", deviceName);
		send(context, intent);
	}

	public static void sendBleCannotFindWatch(Context context, String deviceName) {
		Intent intent = new Intent("com.teldalia.kt.ACTION_BLE_CANNOT_FIND_WATCH");
		intent.putExtra("deviceName", deviceName);
		send(context, intent);
	}

	public static void sendBleGattClose(Context context, String deviceName) {
		Intent intent = new Intent("com.teldalia.kt.BLE_CONNECT_CLOSE");
		intent.putExtra("deviceName", deviceName);
		send(context, intent);
	}

	/** 应用转入后台（true）或蓝牙关闭（false） */
	public static void sendBleRunBackground(Context context, boolean background) {
		Intent intent = new Intent("com.teldalia.kt.ACTION_BLE_RUN_BACKGROUND");
		// Sent as a boolean extra, read with getBooleanExtra.
		intent.putExtra("background", background);
		send(context, intent);
	}
}
