/*
 * Decodes the QR code from the activity's image path. When nothing is found it shows a hint;
 * otherwise it converts the result text with decodeGbkText and passes it to handleScannedUrl.
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.google.zxing.Result;

class ScanCodeDecodeTask implements Runnable {
    final ScanCodeAddActivity activity;

    ScanCodeDecodeTask(ScanCodeAddActivity activity) {
        this.activity = activity;
    }

    @Override
	public void run() {
        Result result = activity.decodeQrCode(activity.imagePath);
		if (result == null) {
            // Toast needs a Looper on the calling thread, so it is shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(),activity.getString(R.string.add_qrcode_hint),
                            Toast.LENGTH_SHORT).show();
                }
            });
		} else {
            // Conversion and handleScannedUrl run on whatever thread runs this task; only the
            // failure toast is moved to the UI thread.
            String recode = activity.decodeGbkText(result.toString());
            activity.handleScannedUrl(recode);
		}
	}

}
