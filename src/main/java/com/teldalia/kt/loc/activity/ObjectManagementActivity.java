/*
 * Lists the wearers linked to the account and lets the user open one or add another by scanning a
 * code. onCreate fills the list from LoveSdk's cached trackerData.mWearers, sends a wearer query
 * through SocketManager behind a progress dialog, and registers a receiver for the wearer query
 * and add broadcasts. refreshWearers re-reads that cache, shows the list and points LoveSdk's
 * current wearer at the fresh object with the same IMEI. onRestart queries again, and onResume
 * closes the screen when LoveSdk reports no wearers.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.RoundBGRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ObjectManagementActivity extends CustomTitleBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView hintView;
	private List<Wearer> wearers;
	private WearerAdapter adapter;
	private Intent intent;
	CustomProgressDialog progressDialog;

	static class ViewHolder {
		TextView nameView;
        RoundBGRelativeLayout photoView;
	}

	/**
	 * Serves views only: getItem returns null and getItemId returns 0, so clicks are handled by
	 * position.
	 */
	class WearerAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		private List<Wearer> wearers = new ArrayList<Wearer>();

		public WearerAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Keeps the given list reference rather than a copy, so it shares the list with LoveSdk's
		 * cache.
		 */
		public void setWearers(List<Wearer> wearers) {
			this.wearers = wearers;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return wearers.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call but is replaced by the tagged one when a row is
			// recycled.
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.object_item, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.object_item_name);
                holder.photoView = (RoundBGRelativeLayout) convertView
						.findViewById(R.id.object_item_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(wearers.get(position).getWearerName());
            Bitmap bitmap = null;
            // Head images are cached by wearer id; any lookup exception is ignored and the default
            // picture is shown.
            try {
                bitmap = LoveSdk.mHeadImgMap.get(wearers.get(position)
                        .getWearerId());
            } catch (Exception e) {
            }
             if (bitmap != null) {
                holder.photoView.setBGBitmap(bitmap);
            } else {
                holder.photoView.setBGResource(R.drawable.picture_photo);
            }
			return convertView;
		}

	}

	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy; these two
	 * calls must stay paired.
	 */
	BroadcastReceiver receiver = new ObjectManagementReceiver(this);

	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.wearerquery");
		filter.addAction("com.teldalia.kt.weareradd");
		registerReceiver(receiver, filter);
	}

	/**
	 * Each call makes a new progress dialog and overwrites the field. It is dismissed only when a
	 * non-empty list arrives, when the next call replaces it, or in onDestroy.
	 */
	private void requestWearers() {
		SocketManager.addWearerQueryPkg();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.adding_child));
        progressDialog.show();
	}

	private void initViews() {
		setTitle(getString(R.string.objmanage_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		setRightButtonListener(this);
		rightButton.setImageResource(R.drawable.btn_shebei__tianjia_n);
		listView = (ListView) findViewById(R.id.object_list);
		hintView = (TextView) findViewById(R.id.object_hint);
		listView.setOnItemClickListener(this);
		adapter = new WearerAdapter(this);
		listView.setAdapter(adapter);
		wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
		if (wearers != null && wearers.size() > 0) {
			adapter.setWearers(wearers);
		}
	}

	/**
	 * A null or empty list changes nothing, and the dialog stays up. Otherwise the dialog is
	 * dismissed, the hint is hidden and the list is shown.
	 */
	final void refreshWearers() {// 刷新关联的佩戴者列表
		wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
		if (wearers != null) {
			if (wearers.size() > 0) {
                if (!this.isFinishing() && progressDialog != null
                        && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
				hintView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.setWearers(wearers);
				// 用列表中的新对象替换当前佩戴者
				for (Wearer item : wearers) {
					if (item.imei.equals(LoveSdk.getLoveSdk().wearer.imei)) {
						LoveSdk.getLoveSdk().wearer = item;
					}
				}
			}
		}
	}

	private void openScanCode() {
		intent = new Intent(this, ScanCodeAddActivity.class);
		// CLEAR_TOP reuses an existing scan screen in the task and closes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			finish();
		} else if (v.getId() == R.id.ivTitleBtnRightButton) {
			openScanCode();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_objectmanage);
		initViews();
		requestWearers();
		registerActionReceiver();

        AppUtils.activityS.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
		intent = new Intent(this, ChildMessageActivity.class);
		// Passes only the list index, which the target activity must resolve against the same
		// wearer list.
		intent.putExtra("position", pos);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TM");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		requestWearers();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes this screen when no wearer remains, for example after the last one was removed
		// elsewhere.
		if (LoveSdk.getLoveSdk().getWearers() == null
				|| LoveSdk.getLoveSdk().getWearers().size() < 1) {
			finish();
		}
		MobclickAgent.onPageStart("TM");
	}

}
