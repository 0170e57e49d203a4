/*
 * Reads image files into bitmaps and writes bitmaps back as JPEG files. Large images are shrunk by
 * a power-of-two sample while they are decoded, and a save creates any missing parent directories
 * first.
 */
package com.teldalia.kt.res.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件读写
 */
public class BitmapUtils {

	/** 按不小于 width x height 的最大缩小倍数读出图片，文件不存在时返回 null */
	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			// This first pass reads only the image size into outWidth/outHeight and allocates no
			// pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			int sample = 1;
			// The sample doubles while halving again still covers the request. For a 4000x3000
			// image and a 1000x750 request, sample goes 1→2→4 and stops at 8 (500<1000), so the
			// result is 1000x750.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			opts.inSampleSize = sample;
			opts.inJustDecodeBounds = false;
		}
		// When width or height is 0 or less, the image is decoded at full size. decodeFile returns
		// null for a file it cannot decode.
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/** 以 JPEG 保存，成功时返回 true */
	public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality is 90 on compress's 0–100 scale. Any transparency is lost in JPEG.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// Also reached when the file cannot be opened for writing.
			return false;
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
