/*
 * Unpacks a zip archive into two folders chosen by each entry's top-level prefix, creating both
 * folders first and skipping directory entries.
 */
package com.teldalia.kt.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压表情包：mobile/ 下的图片放入手机端目录，tracker/ 下的放入手表端目录
 */
public class ZIP {

	public static void UnZipFolder(String zipFileString, String mobilePath, String trackerPath) throws Exception {
		new File(mobilePath).mkdirs();
		new File(trackerPath).mkdirs();
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry zipEntry;
			byte[] buffer = new byte[1024];
			while ((zipEntry = inZip.getNextEntry()) != null) {
				String entryName = zipEntry.getName();
				if (zipEntry.isDirectory()) {
					continue;
				}
				// Entries outside the two folders are skipped.
				String folder;
				if (entryName.startsWith("mobile/")) {
					folder = mobilePath;
				} else if (entryName.startsWith("tracker/")) {
					folder = trackerPath;
				} else {
					continue;
				}
				// Only the entry's last name part is kept: mobile/a/x.png becomes
				// mobilePath/x.png, and same-named files overwrite each other.
				OutputStream out = new FileOutputStream(new File(folder, new File(entryName).getName()));
				try {
					int len;
					// read returns -1 at the end of the current entry, so each file receives only
					// its own bytes.
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			inZip.close();
		}
	}
}
