/*
 * Dialog for choosing where a photo comes from. The camera button starts the capture intent with
 * cameraFile as its output, the album button starts a gallery pick, and cancel only closes;
 * results arrive in the owning activity's onActivityResult, not here.
 */
package com.teldalia.kt.res;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

import java.io.File;

/**
 * 选择图片来源：拍照（写入 cameraFile）或从相册选。结果回到 activity 的 onActivityResult，
 * 请求码 1 为拍照、2 为相册，和调用它的页面的 PHOTO_REQUEST_TAKEPHOTO / PHOTO_REQUEST_GALLERY 一致
 */
public class SelectImageDialog extends Dialog implements View.OnClickListener {
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	public static final int PHOTO_REQUEST_GALLERY = 2;

	private final Activity activity;
	private final File cameraFile;

	/** 拍照写到页面自己也在读的 IMAGE_TEMP/IMG.jpg */
	public SelectImageDialog(Activity activity) {
		this(activity, new File(Utils.IMAGE_TEMP, "IMG.jpg"));
	}

	public SelectImageDialog(Activity activity, File cameraFile) {
		super(activity, R.style.CustomProgressDialog);
		this.activity = activity;
		this.cameraFile = cameraFile;
		setContentView(R.layout.dialog_select_image);
		// Utils.setParams is given the window attributes, the activity and 0.8.
		Utils.setParams(getWindow().getAttributes(), activity, 0.8);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.select_image_camera).setOnClickListener(this);
		findViewById(R.id.select_image_album).setOnClickListener(this);
		findViewById(R.id.select_image_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.select_image_camera) {
			// The parent directory is created first, so the camera app has an existing folder to
			// write into.
			cameraFile.getParentFile().mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the picture is saved to cameraFile, so the result handler
			// reads that file rather than data in the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			activity.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
		} else if (id == R.id.select_image_album) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		}
		// Reached for each of the three buttons, cancel included.
		dismiss();
	}
}
