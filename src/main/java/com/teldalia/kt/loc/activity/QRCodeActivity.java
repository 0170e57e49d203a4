/*
 * Shows a QR code for binding a tracker, built from a bind code requested from the server for the
 * imei passed in the intent. onCreate sends that request through SocketManager as soon as the
 * intent is read, then registers a QRCodeReceiver for the bind-code broadcast. Offline, only a
 * toast appears, and the update link retries. MyThread encodes qrData into a bitmap off the UI
 * thread and signals qrHandler, so that showQrCode can draw the bitmap with its creation time. The
 * share button is hidden in SDK and foreign builds and starts disabled.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.utils.UMShareUtil;
import com.teldalia.kt.utils.QRCodeUtil;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import org.apache.commons.lang3.StringUtils;

public class QRCodeActivity extends CustomTitleBarActivity implements
		View.OnClickListener {

	/**
	 * qrData is appended to this prefix to form the text that MyThread encodes.
	 */
	public static String qr_code_format = "http://qr.tracker-service.example/lr?c=";
	/**
	 * Written by MyThread on its worker thread and read on the UI thread by showQrCode and share.
	 */
	Bitmap qrBitmap;
	String imei;
	String qrData;
	String createdTime;
	String bindCode;

	BroadcastReceiver bindReceiver = new QRCodeReceiver(this);

	@SuppressLint("HandlerLeak")
	Handler qrHandler = new QRCodeHandler(this);
	private ImageView qrImageView;
	private TextView timeView;
	private TextView updateView;
	private RelativeLayout editLayout;

	private void registerActionReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.teldalia.kt.getbindvc");
		this.registerReceiver(bindReceiver, intentFilter);
	}

	private void initViews() {
		setTitle(getString(R.string.qrcode_title));

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		// The SDK check wins over the foreign check; only a build with neither flag shows the
		// share button.
		if (Utils.IS_SDK) {
			rightButton.setVisibility(View.GONE);
		} else if (Utils.IS_FOREIGN_VERSION) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}
		rightButton.setOnClickListener(this);
		rightButton.setImageResource(R.drawable.ic_share);
		// Sharing stays off until the button is enabled again, so no bitmap is shared before one
		// exists.
		rightButton.setEnabled(false);

		qrImageView = (ImageView) findViewById(R.id.iv_show_qrcode);
		timeView = (TextView) findViewById(R.id.qrcode_time);
		updateView = (TextView) findViewById(R.id.qrcode_update);
	}

	private void readIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("imei")) {
				this.imei = bundle.getString("imei");
			}
		}
		requestQrCode();
	}

	private void requestQrCode() {
		// Offline, only a toast is shown and no request is queued; tapping the update view calls
		// this again.
		if (!SocketUtils.hasNetwork(this)) {
			Toast.makeText(this, getString(R.string.err_network),
					Toast.LENGTH_SHORT).show();
			return;
		}
		SocketManager.addBindCodeGetPkg(this.imei);
	}

	private void bindListeners() {
		qrImageView.setOnClickListener(this);
		updateView.setOnClickListener(this);
	}

	private void share() {
		UMShareUtil shareUtil = new UMShareUtil(this);
		UMImage uMImage = new UMImage(this, qrBitmap);
		shareUtil.openQRCodeShare(uMImage);
		shareUtil.setMyDialogListener(new ShareListener(this));

	}

	private void close() {
		finish();
	}

	/**
	 * Expects createdTime as 14 or more digits in year, month, day, hour, minute, second order.
	 * For example, 12345678901234 becomes 1234-56-78  90:12:34, and all digits after the twelfth
	 * form the seconds part. A blank value is appended unchanged.
	 */
	final void showQrCode() {
		qrImageView.setImageBitmap(qrBitmap);

		String time = this.createdTime;
		if (StringUtils.isNotBlank(time)) {
			time = String.format("%s-%s-%s  %s:%s:%s", time.substring(0, 4),
					time.substring(4, 6), time.substring(6, 8),
					time.substring(8, 10), time.substring(10, 12),
					time.substring(12, time.length()));
		}
		timeView.setText(getString(R.string.qrcode_createdtime) + time);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** Pass the SSO authorization result on to the share service */
		UMSsoHandler umSsoHandler = UMServiceFactory
				.getUMSocialService("com.umeng.share").getConfig()
				.getSsoHandler(requestCode);
		if (umSsoHandler != null) {
			umSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnRightButton) {
			share();
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			close();
		} else if (v.getId() == R.id.qrcode_update) {
			requestQrCode();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcodeview);
		initViews();
		readIntent();
		bindListeners();
		registerActionReceiver();
		AppUtils.activityS.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.bindReceiver);
		AppUtils.activityS.remove(this);
	}

	/**
	 * Starts true and is never set false in this class, so back closes the screen.
	 */
	private boolean editing = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!editing) {
				editing = true;
				editLayout.setVisibility(View.GONE);
				rightText.setVisibility(View.VISIBLE);
				rightText.setText(getString(R.string.btn_edit));
			} else {
				close();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QR");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QR");
		MobclickAgent.onResume(this);
	}

	public class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				String qrString = String.format(
						QRCodeActivity.qr_code_format + "%s", qrData);
				qrBitmap = QRCodeUtil.CreateQRCode(qrString);
				if (qrBitmap != null) {
					qrHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
