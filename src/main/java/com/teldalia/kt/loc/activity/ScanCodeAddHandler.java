/*
 * Handles messages for ScanCodeAddActivity. A message with what equal to 0 shows the qrcode_hint3
 * text and finishes the activity; any other code is ignored.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teldalia.kt.loc.R;

class ScanCodeAddHandler extends Handler {
    final ScanCodeAddActivity activity;

    ScanCodeAddHandler(ScanCodeAddActivity activity) {
        this.activity = activity;
    }

    @Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Toast.makeText(activity,
                        activity.getString(R.string.qrcode_hint3),
                        Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
		}
	}

}
