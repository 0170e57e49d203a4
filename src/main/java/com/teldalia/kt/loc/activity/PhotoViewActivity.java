/*
 * Shows a chat photo full-screen and lets the user delete it. loadPhoto reads the ChatBean from
 * the "chatbean" extra and decodes its picture file sized to the PhotoView; without that extra it
 * shows a failure toast and finishes. The delete button opens a ConfirmDialog whose
 * PhotoDeleteConfirmListener is built from this activity.
 */
package com.teldalia.kt.loc.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.utils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends CustomTitleBarActivity {

	private PhotoView photoView;
	private ImageView deleteButton;
	ChatBean chatBean;

	private void initViews() {
		this.setTitle(R.string.text_photoview_title);
		photoView = (PhotoView) findViewById(R.id.photoview);
		deleteButton = (ImageView) findViewById(R.id.btn_del_photo);
		// Both buttons go to this activity's onClick, which tells them apart by view id.
		leftButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void loadPhoto() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("chatbean")) {
			this.chatBean = (ChatBean) extras.getSerializable("chatbean");
			// Runs from onCreate, before the first layout pass, so the view's width and height are
			// still 0 here.
			Bitmap bitmap = BitmapUtils.getBitmapFromFile(chatBean.getPicFile(chatBean.getImei()), photoView.getWidth(),
					photoView.getHeight());
			photoView.setImageBitmap(bitmap);
		} else {
			Toast.makeText(this, getString(R.string.operation_faild),
					Toast.LENGTH_SHORT).show();
			// Finishing without the extra avoids using a null chatBean later, for example in the
			// delete flow.
			finish();// 结束当前界面
		}
	}

	private void confirmDelete() {
		new ConfirmDialog(this)
				.createDialog(getString(R.string.text_photo_del_hint), getString(R.string.dialog_title),
						new PhotoDeleteConfirmListener(this)).show();
	}

	@Override
	public void onClick(View v) {
		int key = v.getId();
		if (key == R.id.ivTitleBtnLeftButton) {
			finish();
		} else if (key == R.id.btn_del_photo) {
			confirmDelete();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_photo_view);
		initViews();// 初始化控件
		loadPhoto();// 加载显示的图片
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PV");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PV");
		MobclickAgent.onResume(this);
	}
}
