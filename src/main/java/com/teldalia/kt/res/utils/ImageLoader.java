/*
 * Loads an image file for a view, downloading it first when it is not on disk. Each request stamps
 * the view's tag with a key built from the file path and target size. A file already on disk is
 * decoded at once and handed to the listener. A missing file is fetched by an AsyncTask that saves
 * it to the path and then, on the main thread, calls only the listeners whose view still carries
 * the same key, so a view reused for another image ignores older results.
 */
package com.teldalia.kt.res.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.teldalia.kt.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ImageLoader {

	private Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}

	/**
	 * 根据url获取图片文件名，若带有查询参数则以参数值作为前缀
	 */
	public static final String getFileFullNameByUrl(String url) {
		String pictrue = null;

		if (url != null) {
			String[] split = url.split("/");
			String[] split2 = split[split.length - 1].split("\\?");

			pictrue = split2[0];

			// The prefix is the text between the first and second '=' of the query, so "a=1&b=2"
			// gives "1&b". With no query, or nothing after '=', the bare segment is returned, and
			// a null url returns null.
			if (split2.length > 1) {
				String[] split3 = split2[1].split("=");

				if (split3.length > 1) {
					pictrue = split3[1] + pictrue;
				}
			}
		}

		return pictrue;
	}

	private String getFileName(String imageName) {
		return Utils.ADV_PATH + imageName + ".jpg";
	}

	private String getKey(String filePath, int width, int height) {
		String key;
		// The size is part of the key only when both sides are non-zero, as in "/p/x.jpg_720x300".
		// Otherwise the key is the path alone, so a zero in either dimension shares the key of an
		// unsized request.
		if (width != 0 && height != 0) {
			key = filePath + "_" + width + "x" + height;
		} else {
			key = filePath;
		}
		return key;
	}

	@TargetApi(11)
	public void loadImage(String mImageUrl, String filePath, View targetView, int width, int height,
			OnLoadListener onLoadListener) {
		// A null or empty url returns without touching the view's tag or calling the listener,
		// even when the file already exists.
		if (mImageUrl == null || mImageUrl.length() <= 0) {
			return;
		}
		String key = getKey(filePath, width, height);

		// The tag is set before any loading, so a later request on the same view overwrites it and
		// this request's pending task skips the view in onPostExecute.
		targetView.setTag(key);

		File file = new File(filePath);
		if (file.exists()) {
			// A file already on disk is decoded on the calling thread, and the listener is called
			// before loadImage returns.
			Bitmap bitmap = BitmapUtils.getBitmapFromFile(file, width, height);
			if (onLoadListener != null) {
				onLoadListener.onLoad(bitmap, targetView);
			}
		} else {
			ImageLoaderHolder holder = new ImageLoaderHolder();
			holder.targetView = targetView;
			holder.height = height;
			holder.width = width;
			holder.onLoadListener = onLoadListener;

			// Each missing file gets its own task with a single holder, and the task writes the
			// download to filePath, which it receives as its second argument.
			ImageLoaderTask task = new ImageLoaderTask(mImageUrl, filePath);
			task.addHolder(holder);

			// On API 11 and later the task runs on a newly created cached thread pool, so
			// downloads run in parallel; older versions use execute().
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(Executors.newCachedThreadPool());
			} else {
				task.execute();
			}

		}
	}

	public void loadImage(String imageUrl, String imageName, View targetView,
			OnLoadListener onLoadListener) {
		int width = ViewUtils.getWidth(mContext);
		// Height keeps a 720:300 ratio to the width: a width of 1080 gives 300 / (720 / 1080) =
		// 450, and 720 gives 300.
		int height = (int) (300 / (720f / ViewUtils.getWidth(mContext)));

		loadImage(imageUrl, getFileName(imageName), targetView, width, height, onLoadListener);

	}

	public interface OnLoadListener {

		public void onLoad(Bitmap bitmap, View view);

	}

	private class ImageLoaderTask extends AsyncTask<String, Integer, String> {
		private String mImageUrl;
		private String mImageName;
		/**
		 * The constructor creates Utils.ADV_PATH, the directory that getFileName places files in,
		 * so the FileOutputStream in doInBackground has somewhere to write those files.
		 */
		private File tempFile = new File(Utils.ADV_PATH);
		private List<ImageLoaderHolder> mHolderList = new ArrayList<ImageLoaderHolder>();
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		public ImageLoaderTask(String mImageUrl, String mImageName) {
			super();
			this.mImageUrl = mImageUrl;
			this.mImageName = mImageName;

			tempFile.mkdirs();
		}

		public void addHolder(ImageLoaderHolder holder) {
			mHolderList.add(holder);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				URL url = new URL(mImageUrl);
				URLConnection conn = url.openConnection();
				// Both the connect and read timeouts are 5 * 10000 = 50000 ms.
				conn.setConnectTimeout(5 * 10000);
				conn.setReadTimeout(5 * 10000);
				conn.connect();
				bis = new BufferedInputStream(conn.getInputStream());
				bos = new BufferedOutputStream(new FileOutputStream(mImageName));
				byte[] bt = new byte[1024];
				int len = 0;
				while ((len = bis.read(bt, 0, bt.length)) != -1) {
					bos.write(bt, 0, len);
				}
				bos.flush();
				// bos is closed and cleared here so that the finally block does not close it a
				// second time.
				bos.close();
				bos = null;
			} catch (IOException e) {
				e.printStackTrace();
				// A failed download deletes the partly written file, so a later loadImage goes
				// back to the network instead of finding the file on disk.
				new File(mImageName).delete();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					bos = null;
				}
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					bis = null;
				}
			}
			// The path is returned whether or not the download succeeded, so onPostExecute runs
			// its loop in both cases.
			return mImageName;
		}

		@Override
		protected void onPostExecute(String filePath) {
			if (filePath != null) {
				for (ImageLoaderHolder holder : mHolderList) {
					// The key is rebuilt from the same path and size as in loadImage, so if the
					// view's tag has changed since then, its listener is not called.
					String key = getKey(mImageName, holder.width, holder.height);

					Bitmap bitmap = BitmapUtils.getBitmapFromFile(new File(filePath),
							holder.width, holder.height);

					if (holder.targetView != null && key.equals(holder.targetView.getTag())
							&& holder.onLoadListener != null) {
						holder.onLoadListener.onLoad(bitmap, holder.targetView);
					}
				}
				mHolderList.clear();
			}
		}

	}

	private class ImageLoaderHolder {
		public View targetView;
		public int width;
		public int height;
		public OnLoadListener onLoadListener;
	}
}
