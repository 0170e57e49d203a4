/*
 * Runnable that streams an HTTP resource to a local path in 1024-byte chunks, with 50-second
 * connect and read timeouts. Errors are only printed, and when a failure happens after the output
 * file was opened, the partial file is deleted.
 */
package com.teldalia.kt.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
*文件下载类
 */
class FileDownloader implements Runnable {

	private final String url;
	private final String savePath;

	FileDownloader(String url, String savePath) {
		super();
		this.url = url;
		this.savePath = savePath;
	}

	public void run() {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		// Set only after the final flush and close, so the finally block can tell a complete file
		// from a partial one.
		boolean done = false;
		try {
			URL u = new URL(url);
			HttpURLConnection conn = null;
			conn = (HttpURLConnection) u.openConnection();
			conn.setDoInput(true);
			// Both timeouts are in milliseconds, so 50000 is 50 seconds.
			conn.setConnectTimeout(50000);
			conn.setReadTimeout(50000);

			conn.connect();

			bis = new BufferedInputStream(conn.getInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(savePath));

			byte[] b = new byte[1024];
			int len;

			while ((len = bis.read(b, 0, b.length)) != -1) {
				bos.write(b, 0, len);
			}

			bos.flush();
			bos.close();
			done = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}

			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}

			// A non-null bos means the output file was created, so deleting it here removes a
			// truncated download.
			if (!done && bos != null) {
				new File(savePath).delete();
			}
		}
	}// run
}
