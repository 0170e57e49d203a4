/*
 * Holds process-wide settings and helpers: static flags and constants, storage folders under
 * external storage, server URLs that a stored HTTP host can override, typed SharedPreferences
 * access that falls back to defaults on a type mismatch, a per-watch list packed into one string,
 * and time, device and dialog helpers. init should run first: it stores the application context in
 * mContext, which the URL override and several preference helpers read, and rebuilds the picture
 * upload and download URLs. Helpers that pick their own preference mode use
 * SocketManager.loginMethod.
 */
package com.teldalia.kt.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.network.MyHttpClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局设置与公共方法：偏好读写、路径、服务器地址
 */
public class Utils {

	/** 作为SDK运行在宿主应用中 */
	public static boolean IS_SDK = true;
	/** 海外版本（Google地图、海外服务器） */
	public static boolean IS_FOREIGN_VERSION = false;

	/** 长连接协议版本，1.0.2 为明文登录，其它版本为RSA登录并以3DES加密 */
	public static String PROTOCAL_VERSION = "1.0.3";
	public static final String OS = "Android";
	public static final String SDK_KEY = "C001";
	/** 登录时上报的客户端标识 */
	public static final String CLIENT_ID = "abardeen";

	/** 偏好文件名 */
	public static final String PREFS_NAME = "lovearound";
	/** 长连接服务器地址（偏好 key_abardeen 未设置时使用第一个） */
	public static final String[] KT_HOSTS = { "tcp.server.example", "tcp2.server.example" };
	/** 长连接端口 */
	public static final int LONG_SOCKET_POOT = 9880;
	/** 偏好：HTTP服务器（scheme://host[:port]），替换各接口地址中的主机部分 */
	public static final String KEY_HTTP_HOST = "key_http_host";

	/** RSA公钥，RsaCodeGetMessage 可替换 */
	public static String MODULUS = "23764369052795264380986317254681954034351764908888306744825457465927186377958310545469159339107968843421396191420412197144088647011662454515123139015410766762784784685004789770331175848142547987344997737222993970391448914881355130420792737316852780047168017383087109215183261310628247229001163259838218679135920783730977177070024933156965947529058793625660807913590752226004615874957483328697256943512356682986275406245606850701300954811154525358984119460967654245634862148835661177167592585732725877128192250174991617617631701309725048071931803750151339574370669497727621042946980303270875575542290990844158259802533";
	/**
	 * The modulus above and this exponent are decimal strings in the form RSA.encrypt takes; both
	 * are non-final so they can be replaced at run time.
	 */
	public static String PUBLIC_EXPONENT = "65537";

	/**
	 * Application context stored by init; it stays null until then, which onHttpHost and
	 * getMapType check for.
	 */
	public static Context mContext;
	public static String mAppVersion = "1.0";
	public static boolean thread_flag = false;
	public static boolean login_ok = false;
	public static boolean is_login_state = false;

	/** 产品型号（小写）到功能开关串的对应，每一位对应一个功能（见 Wearer.isFunSupport） */
	public static final Map<String, String> mFunMap = new HashMap<String, String>();
	static {
		// One character per feature; every listed model has all five switched on.
		mFunMap.put("kt01w", "11111");
		mFunMap.put("t1501", "11111");
		mFunMap.put("t1503c", "11111");
		mFunMap.put("t1506", "11111");
		mFunMap.put("kt04se", "11111");
		mFunMap.put("t1601", "11111");
	}

	public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getPath() + "/lovearound/";
	public static final String AMR_PATH = PATH_ROOT + "amr/";
	public static final String HEAD_PATH = PATH_ROOT + "head/";
	public static final String IMAGE_TEMP = PATH_ROOT + "temp/";
	public static final String IMAGE_SAVE = PATH_ROOT + "image/";
	public static final String IMAGE_BLUFRIE = PATH_ROOT + "blufriends/";
	public static final String ADV_PATH = PATH_ROOT + "adv/";
	public static final String ZIP_PATH = PATH_ROOT + "zip/";
	public static final String EXPRESS_PATH = PATH_ROOT + "express/";
	public static final String EXPRESS_MOBILE_PATH = EXPRESS_PATH + "mobile/";
	public static final String EXPRESS_TRACKER_PATH = EXPRESS_PATH + "tracker/";
	public static final String UPDATA_PATH = PATH_ROOT + "update/";

	/** 图片上传、下载地址，init 时按服务器设置生成；下载地址可由服务器推送替换 */
	public static String URL_PIC_UPLOAD = KtMessage.PIC_UPLOAD_RELEASE;
	public static String URL_PIC_DOWNLOAD = "";

	/**
	 * incrementAndGet makes the first id 10001, and the atomic counter keeps ids distinct across
	 * threads.
	 */
	private static final AtomicInteger delayTimeId = new AtomicInteger(10000);

	public static void init(Context context) {
		ActivityTaskUtil.watch(context);
		mContext = context.getApplicationContext();
		mAppVersion = getAppVersion(context);
		// The choice depends on IS_FOREIGN_VERSION and the stored host, so both must be set before
		// init.
		URL_PIC_UPLOAD = onHttpHost(IS_FOREIGN_VERSION ? KtMessage.PIC_UPLOAD_RELEASE_ABOARD : KtMessage.PIC_UPLOAD_RELEASE);
		URL_PIC_DOWNLOAD = URL_PIC_UPLOAD.substring(0, URL_PIC_UPLOAD.lastIndexOf("upImages"));
	}

	// ---------------------------------------------------------------- 服务器地址

	/** 长连接主机：上次连上的主机（偏好 key_abardeen），否则 KT_HOSTS[0] */
	public static String getHostStr(Context context) {
		// An empty stored value is treated like a missing one and also gives KT_HOSTS[0].
		String host = getStringSharedPreferences(context, "key_abardeen", KT_HOSTS[0], SocketManager.loginMethod);
		return TextUtils.isEmpty(host) ? KT_HOSTS[0] : host;
	}

	/** 账号接口地址 */
	public static String getUrl2Str() {
		return onHttpHost(IS_FOREIGN_VERSION ? KtMessage.HTTP_ABOARD : KtMessage.HTTP);
	}

	/** tms 接口地址 */
	public static String getTmsUrlStr() {
		return onHttpHost(IS_FOREIGN_VERSION ? KtMessage.TMS_HTTP_ABOARD : KtMessage.TMS_HTTP_RELEASE);
	}

	/** 偏好 key_http_host 有值时，用它替换 url 的 scheme://host[:port] 部分 */
	private static String onHttpHost(String url) {
		// Before init there is no context to read from, and the URL is returned unchanged.
		String host = mContext == null ? "" : getStringSharedPreferences(mContext, KEY_HTTP_HOST, SocketManager.loginMethod);
		if (TextUtils.isEmpty(host)) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("//") + 2);
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		return host + url.substring(path);
	}

	// ---------------------------------------------------------------- 偏好

	private static SharedPreferences getPrefs(Context context, int mode) {
		return context.getSharedPreferences(PREFS_NAME, mode);
	}

	public static void setSharedPreferencesAll(Context context, String[] values, String[] keys, int mode) {
		SharedPreferences.Editor editor = getPrefs(context, mode).edit();
		// Keys and values pair by index and the loop stops at the shorter array, ignoring extras.
		for (int i = 0; i < keys.length && i < values.length; i++) {
			editor.putString(keys[i], values[i]);
		}
		editor.commit();
	}

	public static void setSharedPreferencesAll(Context context, Object value, String key, int mode) {
		SharedPreferences.Editor editor = getPrefs(context, mode).edit();
		// The typed put follows the runtime class; Double and anything else are stored as toString
		// text, readable only as strings.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	public static String getStringSharedPreferences(Context context, String key, int mode) {
		return getStringSharedPreferences(context, key, "", mode);
	}

	public static String getStringSharedPreferences(Context context, String key, String defValue, int mode) {
		try {
			// A value of another stored type throws ClassCastException, which yields the default;
			// the int reader below, for example, returns defValue for a key saved as a string.
			return getPrefs(context, mode).getString(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static int getIntSharedPreferences(Context context, String key, int defValue, int mode) {
		try {
			return getPrefs(context, mode).getInt(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static long getLongSharedPreferences(Context context, String key, long defValue, int mode) {
		try {
			return getPrefs(context, mode).getLong(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static boolean getBooleanSharedPreferences(Context context, String key, int mode) {
		try {
			return getPrefs(context, mode).getBoolean(key, false);
		} catch (ClassCastException e) {
			return false;
		}
	}

	/** 3DES 密钥（LoveAroundApp 启动时写入） */
	public static String get3DesCode() {
		// Returns an empty string when nothing is stored; needs mContext from init.
		return getStringSharedPreferences(mContext, "key_3des_code", SocketManager.loginMethod);
	}

	/** 地图类型（偏好 key_maptype） */
	public static String getMapType() {
		if (mContext == null) {
			return "0";
		}
		// The stored int is returned as text; a missing key gives 0, the same as before init.
		return String.valueOf(getIntSharedPreferences(mContext, "key_maptype", 0, SocketManager.loginMethod));
	}

	/**
	 * 围栏开关等按手表保存的列表：每个 Map 存 "k=v" 以 "," 分隔，Map 之间以 ";" 分隔，存于 key + id
	 */
	public static List<Map<String, String>> getPositionInfo(Context context, String id, String key) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Format example: a=1,b=2;c=3 under key + id parses to the maps {a=1, b=2} and {c=3}.
		String saved = getStringSharedPreferences(context, key + id, SocketManager.loginMethod);
		if (TextUtils.isEmpty(saved)) {
			return list;
		}
		for (String group : saved.split(";")) {
			Map<String, String> map = new HashMap<String, String>();
			for (String entry : group.split(",")) {
				int eq = entry.indexOf('=');
				// eq > 0 drops pieces with no '=' or an empty key; the value is everything after
				// the first '=', so it may itself contain '='.
				if (eq > 0) {
					map.put(entry.substring(0, eq), entry.substring(eq + 1));
				}
			}
			// Groups that give no pair, as in a=1;;b=2, add no map.
			if (!map.isEmpty()) {
				list.add(map);
			}
		}
		return list;
	}

	public static void savePositionInfo(Context context, String id, List<Map<String, String>> list, String key) {
		StringBuilder sb = new StringBuilder();
		// Writes the inverse of getPositionInfo, so keys and values containing ',' or ';', or keys
		// containing '=', split differently when read back; an empty list stores an empty string,
		// which reads as an empty list.
		for (Map<String, String> map : list) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			boolean first = true;
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (!first) {
					sb.append(',');
				}
				sb.append(e.getKey()).append('=').append(e.getValue());
				first = false;
			}
		}
		setSharedPreferencesAll(context, sb.toString(), key + id, SocketManager.loginMethod);
	}

	/** 读 savePositionInfo 存下的 imei 的状态（值为 imei 加状态），没有时返回 defValue */
	public static int getPositionkey(Context context, String id, String imei, int defValue, String key) {
		for (Map<String, String> map : getPositionInfo(context, id, key)) {
			String value = map.get(imei);
			// The value must start with the imei and have more after it: imei 860 with value 8602
			// gives 2. A non-numeric rest returns defValue at once, without checking later maps.
			if (value != null && value.startsWith(imei) && value.length() > imei.length()) {
				try {
					return Integer.parseInt(value.substring(imei.length()));
				} catch (NumberFormatException e) {
					return defValue;
				}
			}
		}
		return defValue;
	}

	/** 快捷功能开关（ShortcutSetActivity 存为 "1,0,1,"） */
	public static int[] getFunctionList(Context context, String wearerName) {
		String saved = getStringSharedPreferences(context, "key_shortcut_" + wearerName, SocketManager.loginMethod);
		if (TextUtils.isEmpty(saved)) {
			// Default when nothing is saved: thirteen switches, the first five on.
			return new int[] { 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0 };
		}
		// Saved "1,0,1," gives three entries, because split drops the trailing empty string, so
		// the length follows the saved text rather than 13; unparsable parts become 0.
		String[] parts = saved.split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				result[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				result[i] = 0;
			}
		}
		return result;
	}

	// ---------------------------------------------------------------- 文件

	/** 语音文件：AMR_PATH/dir/name.amr */
	public static File getRecorderFile(String dir, String name) {
		File folder = new File(AMR_PATH + dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, name + ".amr");
	}

	/** 聊天图片：PATH_ROOT/account/image/imei/name.jpg */
	public static File getImageFilePath(String account, String name, String imei) {
		File folder = new File(PATH_ROOT + account + "/image/" + imei);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, name + ".jpg");
	}

	// ---------------------------------------------------------------- 时间

	public static String getFormartTime(int hourOfDay, int minute) {
		// Zero-padded 24-hour text: (9, 5) gives 09:05.
		return String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
	}

	/** yyMMddHHmmss */
	public static String getCurrentTime() {
		// Locale.US keeps ASCII digits whatever the device language; a new formatter per call
		// means none is shared between threads.
		return new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
	}

	/** HHmm */
	public static String getHourMinute() {
		return new SimpleDateFormat("HHmm", Locale.US).format(new Date());
	}

	public static String getTimeFromSec(long seconds) {
		// Takes seconds since the epoch, scaled to milliseconds for Date, and formats in the
		// device's default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
	}

	/** 长连接延时包的序号 */
	public static int getDalayTimeId() {
		return delayTimeId.incrementAndGet();
	}

	// ---------------------------------------------------------------- 设备与界面

	public static String getAppVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A null versionName or any lookup failure keeps the current mAppVersion.
			return name == null ? mAppVersion : name;
		} catch (Exception e) {
			return mAppVersion;
		}
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getLocale(Context context) {
		return context.getResources().getConfiguration().locale.toString();
	}

	public static String getRegisterId() {
		return CLIENT_ID;
	}

	public static String getDeviceToken(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID may come back null and is then returned as an empty string.
		return id == null ? "" : id;
	}

	/** 手表不在线 */
	public static boolean isNotOnLine(String status) {
		return SocketManager.STR_NOT_ONLINE.equals(status);
	}

	/** 没有网络时提示并返回 true */
	public static boolean showNetErrDialog(Activity activity) {
		// With a network available nothing is shown and false is returned, so callers continue
		// only on false.
		if (MyHttpClient.isNetworkAvailable(activity)) {
			return false;
		}
		new AlertDialog.Builder(activity).setMessage(R.string.err_network)
				.setPositiveButton(android.R.string.ok, null).show();
		return true;
	}

	public static boolean isHasBleSystemFeatureNoDialog(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public static boolean isHasBleSystemFeature(Context context) {
		boolean has = isHasBleSystemFeatureNoDialog(context);
		if (!has) {
			Toast.makeText(context, R.string.string_func_not_support, Toast.LENGTH_SHORT).show();
		}
		return has;
	}

	/** 对话框宽度为屏幕宽度的 widthRatio */
	public static void setParams(WindowManager.LayoutParams params, Context context, double widthRatio) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		params.width = (int) (dm.widthPixels * widthRatio);
	}

	/** 对话框宽、高为屏幕的 heightRatio / widthRatio */
	public static void setParams(WindowManager.LayoutParams params, Context context, double heightRatio, double widthRatio) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The first ratio sets height and the second width: (0.5, 0.9) on a 1080 by 1920 screen
		// gives 972 wide by 960 high.
		params.width = (int) (dm.widthPixels * widthRatio);
		params.height = (int) (dm.heightPixels * heightRatio);
	}
}
