/*
 * Checks a server for a newer build of this app and drives the upgrade prompt.
 * requestLatestVersion checks the network, then formats the given URL with the installed
 * versionCode and fetches JSON through AQuery. A successful reply becomes a Version and goes to
 * checkVersion. checkVersion compares version codes and either shows a non-dismissable upgrade
 * dialog or a current-version dialog, or reports through the Listener. installApk hands a
 * downloaded APK file to the system installer.
 */
package com.teldalia.kt.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Version;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.ConfirmDialog;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本下载
 */
public class ForceDownload {
	/**
	 * Receives the check result: succ is false with 0 or the AQuery status error on failure, and
	 * true with 1 or 2 when no upgrade dialog is shown.
	 */
	public interface Listener {
		void onResult(boolean succ, Object data);

		void onComplete();
	}

	Listener listener;
	Context context;
	AQuery aQuery;
	/**
	 * When true, an up-to-date result shows a dialog instead of calling listener.onResult(true,
	 * 1).
	 */
	boolean showLatestPrompt;

	private static String TAG = "ForceDownload";
	/**
	 * Keys read from the reply's "data" object: latestver and ismust are read as ints, the others
	 * as strings.
	 */
	private static final String JSON_VERSION_CODE = "latestver";
	private static final String JSON_VERSION_NAME = "softwareVer";
	private static final String JSON_VERSION_DESC = "desc";
	private static final String JSON_VERSION_URI = "updateurl";
	private static final String JSON_VERSION_FORCE = "ismust";

	public ForceDownload(Context c, Listener l, boolean showLatestPrompt) {
		aQuery = new AQuery(c);
		this.context = c;
		this.listener = l;
		this.showLatestPrompt = showLatestPrompt;
	}

	// 是最新版本对话框
	private void showCurrentVersion(PackageInfo packageInfo, boolean click) {
		// Shows the installed versionName through the head_version format string in a
		// single-button dialog; the listener is not called on this path.
		String curVersion = packageInfo.versionName;
		Dialog dialog = new ConfirmDialog(context).createOkDialog(String.format(
				context.getString(R.string.head_version), curVersion),
				context.getString(R.string.btn_upgrade), null);
		dialog.show();
	}

	/**
	 * Sets both flags so that a disabled button also stops taking clicks.
	 */
	void setButtonEnabled(Button b, boolean enabled) {
		b.setEnabled(enabled);
		b.setClickable(enabled);
	}

	/**
	 * 比较本地得版本号跟后台的版本号
	 */
	void checkVersion(Version version) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = (PackageInfo) pm.getPackageInfo(
					context.getPackageName(), 0);
			// Only versionCode is compared; versionName plays no part in the decision.
			int curCode = packageInfo.versionCode;
			Log.i("text", curCode + "");
			// 当服务器端的版本号大于本地得版本号弹出更新对话框
			if (version.code > curCode) {
				// Example: server code 12 against installed 10 shows the upgrade dialog, while
				// equal codes or a lower server code fall through to the branches below.
				showUpdateDialog(version);
				// 如果本地得版本号和服务器段的版本号一样，有显示是否是最新版本的点击对话框，则显示对话框，否则回调
			} else if (showLatestPrompt) {
				showCurrentVersion(packageInfo, showLatestPrompt);
			} else {
				// 1 means the app is already current and no prompt is wanted.
				listener.onResult(true, 1);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 2 means the package info could not be read; it is still reported with succ true.
			listener.onResult(true, 2);
		}
	}

	/**
	 * 安装Apk
	 */
	void installApk(File file) {
		try {
			// Makes the file readable by other processes such as the installer; an IOException is
			// ignored and the install is still attempted.
			Runtime.getRuntime().exec("chmod 644 " + file.getAbsolutePath());
		} catch (IOException e) {
		}

		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// NEW_TASK is required because the stored context need not be an Activity.
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	AlertDialog dialog = null;
	boolean mustUpgrade;

	/**
	 * 弹出更新对话框
	 */
	private void showUpdateDialog(Version version) {
		
		// KeyBlockDialog swallows Back, and setCancelable(false) below blocks other dismissal, so
		// closing is left to the button listeners, which both receive this dialog.
		final Dialog dialog = new KeyBlockDialog(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_check_version, null);
		
		TextView textPart = (TextView) view.findViewById(R.id.textView3);
		textPart.setText(version.prompt);
		// Lets long release notes scroll inside the TextView.
		textPart.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		//下载进度条
		final ProgressBar pbDownload = (ProgressBar) view.findViewById(R.id.pbDownload);
		
		final String uri = version.uri;
		
		//升级按钮
		final Button btnUpgrade = (Button) view.findViewById(R.id.btnUpgrade);
		// The upgrade listener gets the button, URL, version, progress bar and dialog, so download
		// state and progress are handled there.
		btnUpgrade.setOnClickListener(new DownloadClickListener(this, btnUpgrade, uri, version, pbDownload, dialog));
		
		//取消按钮
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		// The cancel listener also receives the Version, whose force flag comes from ismust.
		btnCancel.setOnClickListener(new ForceUpdateClickListener(this, btnUpgrade, dialog, version));
		
		//设置dialog	
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();	
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Utils.setParams(lp, context, 0.95);
		dialog.setCancelable(false);
		dialog.show();
		Log.i("text", "dialog.show");
	}
	
	public void requestLatestVersion(String Url) {
		// 先检测网络
		if (SocketUtils.hasNetwork(context) == false) {
			// 0 marks the no-network case; no request is sent.
			listener.onResult(false, 0);
			Log.i("tag", "没有网络");
		} else {
			String local = "";
			// If package info cannot be read, code stays 0 and is still sent in the URL.
			int code = 0;
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = (PackageInfo) pm.getPackageInfo(
						context.getPackageName(), 0);
				code = packageInfo.versionCode;
				local = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Url must hold one integer placeholder: for example "?ver=%d" becomes "?ver=10" for
			// versionCode 10.
			String url = String.format(Url, code);
			aQuery.ajax(url, JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							try {
								if (json != null) {
									// A missing errorCode key throws JSONException and is reported
									// as a failure below.
									boolean succ = (json.getInt("errorCode") == 0);
									if (succ) {
										JSONObject jver = json
												.getJSONObject("data");
										if (jver != null) {
											// ismust equal to 1 marks a forced upgrade; any other
											// value makes it optional.
											Version ver = new Version(
													jver.getInt(JSON_VERSION_CODE),
													jver.getString(JSON_VERSION_NAME),
													jver.getString(JSON_VERSION_DESC),
													jver.getString(JSON_VERSION_URI),
													jver.getInt(JSON_VERSION_FORCE) == 1);
											checkVersion(ver);
										}
									} else {
										listener.onResult(false, status
												.getError());
									}
								} else {
									listener.onResult(false, status.getError());
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed reply or any missing field ends here with succ
								// false.
								listener.onResult(false, status.getError());
							}
						}
					});
			Log.i("tag", url);
		}
	}
	
	class KeyBlockDialog extends Dialog {

		public KeyBlockDialog(Context context) {
			super(context, R.style.CustomProgressDialog);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// 屏蔽返回键
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				// Returning true consumes Back so the dialog stays open; other keys get default
				// handling.
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}


	
}
