/*
 * Handles messages on this handler's looper: message 0 shows the finished QR code in
 * QRCodeActivity and then writes activity.qrBitmap to the wearer's QR file for its IMEI. Other
 * message codes are ignored.
 */
package com.teldalia.kt.loc.activity;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.utils.QRCodeUtil;

class QRCodeHandler extends Handler {

    final QRCodeActivity activity;

    QRCodeHandler(QRCodeActivity context) {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:// 生成二维码成功
                activity.showQrCode();
                // The file is written after the image is shown, and from the same bitmap.
                QRCodeUtil.bmp2WearerQRFile(activity, activity.qrBitmap, activity.imei);
                break;
            default:
                break;
        }

    }
}
