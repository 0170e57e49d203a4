/*
 * Receives the binding code reply for QRCodeActivity. On status "0" it stores the code, creation
 * time and bind code on the activity, starts a background MyThread to render the QR image, and
 * enables the right button. A non-empty "msg" extra is toasted whatever the status.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class QRCodeReceiver extends BroadcastReceiver {

    final QRCodeActivity activity;

    QRCodeReceiver(QRCodeActivity context) {
        activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.teldalia.kt.getbindvc")) {
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                activity.qrData = intent.getStringExtra("code");
                activity.createdTime = intent.getStringExtra("createdTime");
                // bindCode is filled from the "versionServer" extra, while qrData takes the "code"
                // extra.
                activity.bindCode = intent.getStringExtra("versionServer");
                new Thread(activity.new MyThread()).start();//生成二维码图片
                // The right button is enabled only after a successful reply.
                activity.rightButton.setEnabled(true);
            }
            String msg = intent.getStringExtra("msg");
            if (msg != null && !msg.isEmpty()) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
