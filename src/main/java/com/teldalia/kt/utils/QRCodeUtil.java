/*
 * Turns text into a black-and-white QR bitmap and saves such a bitmap as a PNG named after an IMEI
 * in the image save folder. Saving passes on a null bitmap, which encoding returns for null or
 * empty text or an encoder error, as a null file.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成与保存
 */
public class QRCodeUtil {

	public static final int QR_SIZE = 400;

	/** 生成二维码图片，失败时返回 null */
	public static Bitmap CreateQRCode(String content) {
		if (content == null || content.length() == 0) {
			return null;
		}
		try {
			// UTF-8 lets non-ASCII text encode; margin 1 keeps a thin quiet zone.
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			// The writer may return a matrix larger than QR_SIZE when the content needs more
			// modules, so the bitmap size comes from the matrix.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major order: module (x, y) goes to index y * width + x, matching the
					// stride of width passed to setPixels.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			Log.e("QRCodeUtil", e.toString());
			return null;
		}
	}

	/** 手表二维码图片保存为 IMAGE_SAVE/qr_imei.png */
	public static File bmp2WearerQRFile(Context context, Bitmap bitmap, String imei) {
		if (bitmap == null) {
			return null;
		}
		File folder = new File(Utils.IMAGE_SAVE);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, "qr_" + imei + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file;
		} catch (IOException e) {
			Log.e("QRCodeUtil", e.toString());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
