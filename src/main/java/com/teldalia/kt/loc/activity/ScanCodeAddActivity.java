package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * Adds a watch by its QR code: the camera writes the picture to a file, ScanCodeDecodeTask decodes
 * it off the UI thread and the scanned code is sent as a bind request. The reply comes back as the
 * "weareradd" broadcast to ScanCodeAddReceiver. The other button types the watch in by hand.
 */
public class ScanCodeAddActivity extends CustomTitleBarActivity implements View.OnClickListener,
		MyDialog.OnMyDialogListener {

	public static final int REQUEST_TAKE_PICTURE = 1;
	/** Closes the screen with "adding…" when no reply has come by then. */
	private static final long ADD_TIMEOUT = 15 * 1000;

	MyDialog dialog;
	/** The picture that ScanCodeDecodeTask decodes. */
	String imagePath;
	private File pictureFile;

	BroadcastReceiver receiver = new ScanCodeAddReceiver(this);
	Handler handler = new ScanCodeAddHandler(this);
	/** Hands the timeout to the handler unless the reply's dialog is already up. */
	private final Runnable addTimeout = new Runnable() {
		@Override
		public void run() {
			if (dialog == null || !dialog.isShowing()) {
				handler.sendEmptyMessage(0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scancode_add);
		setTitle(getString(R.string.sidebar_scan_add));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		findViewById(R.id.scancode_scan).setOnClickListener(this);
		findViewById(R.id.scancode_hand_add).setOnClickListener(this);
		pictureFile = new File(Utils.IMAGE_TEMP, "scan.jpg");

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.weareradd");
		filter.addAction("com.teldalia.kt.familynumberquery");
		registerReceiver(receiver, filter);
		AppUtils.activityS.add(this);
	}

	/**
	 * The camera is asked to write its picture to pictureFile; onActivityResult decodes it.
	 */
	private void takePicture() {
		try {
			pictureFile.getParentFile().mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
			startActivityForResult(intent, REQUEST_TAKE_PICTURE);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.add_qrcode_hint), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TAKE_PICTURE && resultCode == RESULT_OK) {
			imagePath = pictureFile.getAbsolutePath();
			new Thread(new ScanCodeDecodeTask(this)).start();
		}
	}

	/**
	 * Reads the QR code in the picture at path, or returns null when there is none.
	 */
	Result decodeQrCode(String path) {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			bitmap.recycle();
			Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)));
			return new QRCodeReader().decode(binaryBitmap, hints);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Text that fits in ISO-8859-1 is the raw bytes of the code, which are read again as GBK; any
	 * other text is kept as it is.
	 */
	String decodeGbkText(String text) {
		try {
			if (Charset.forName("ISO-8859-1").newEncoder().canEncode(text)) {
				return new String(text.getBytes("ISO-8859-1"), "GBK");
			}
		} catch (Exception e) {
		}
		return text;
	}

	/**
	 * Runs on the decode thread. The watch's bind QR code (QRCodeActivity's format) or a bare IMEI
	 * is sent as a bind request; anything else gets the code's "cannot recognise" message.
	 */
	void handleScannedUrl(String url) {
		String code = url == null ? "" : url.trim();
		if (code.startsWith(QRCodeActivity.qr_code_format)) {
			code = code.substring(QRCodeActivity.qr_code_format.length());
		} else if (!RegExp.IMEIRegExp(code)) {
			code = "";
		}
		if (code.length() == 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ScanCodeAddActivity.this, getString(R.string.add_qrcode_hint),
							Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		if (!SocketUtils.hasNetwork(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ScanCodeAddActivity.this, getString(R.string.err_network),
							Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		SocketManager.addWearerAddPkg(code, false, LoveSdk.getLoveSdk().getUuid());
		handler.postDelayed(addTimeout, ADD_TIMEOUT);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			finish();
		} else if (v.getId() == R.id.scancode_scan) {
			takePicture();
		} else if (v.getId() == R.id.scancode_hand_add) {
			startActivity(new Intent(this, HandAddChildActivity.class));
		}
	}

	/**
	 * OK on the success dialog goes on to the list of watches, which shows the one just added.
	 */
	@Override
	public void doOk() {
		handler.removeCallbacks(addTimeout);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Intent intent = new Intent(this, ObjectManagementActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void doCancel() {
		handler.removeCallbacks(addTimeout);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(addTimeout);
		unregisterReceiver(receiver);
		AppUtils.activityS.remove(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SC");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SC");
		MobclickAgent.onResume(this);
	}
}
