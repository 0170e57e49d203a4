/*
 * Lists the Wi-Fi networks cached for the current wearer's tracker and lets the user pick one to
 * carry into the position edit screen. onCreate builds the views first. It then calls
 * loadWifiList, which reads the networks from LoveSdk's trackerLocs entry for the wearer's imei,
 * or asks the tracker through SocketManager when none are cached. Last it registers a WifiReceiver
 * for two tracker broadcast actions. A tapped row index is kept both in selectedIndex and in the
 * adapter. Saving copies that row into the static addWifiList and opens PositionToEditActivity.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PositionToWifiActivity extends CustomTitleBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
	 * framework reports a leaked receiver when the activity is destroyed.
	 */
	BroadcastReceiver wifiReceiver = new WifiReceiver(this);
	Wearer wearer;
	/**
	 * Replaced by the SDK's own wifis list when a cache entry exists, so the adapter and the SDK
	 * then share one list object; it can also become null if that entry's wifis is null.
	 */
	List<WiFiData> wifiList = new ArrayList<WiFiData>();
	private ListView listView;
	private TextView hintView;
	private WifiListAdapter adapter;
	private boolean initialized = true;
	/**
	 * Static so the chosen network outlives this activity; selectWifi replaces it with a
	 * one-element list on each save.
	 */
	public static List<WiFiData> addWifiList = new ArrayList<WiFiData>();
	/**
	 * Cleared in both branches of refreshViews; nothing in this class adds to it.
	 */
	public static List<Integer> mIndexLists = new ArrayList<Integer>();
	/**
	 * Defaults to 0, and the adapter's selectedPosition also starts at 0, so saving without
	 * tapping takes the first network, which already shows the check icon.
	 */
	private int selectedIndex;

	/**
	 * 注册广播
	 */
	private void registerActionReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.teldalia.kt.trackerwifiget");
		intentFilter.addAction("com.teldalia.kt.trackerldpush");
		this.registerReceiver(wifiReceiver, intentFilter);
	}

	private void loadWifiList() {
		wearer = LoveSdk.getLoveSdk().wearer;
		// Both the wearer and its cache entry must exist; otherwise wifiList keeps its current
		// value, an empty list on first load.
		if (wearer != null
				&& LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei) != null) {
			wifiList = LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).wifis;
		}

		// An empty or null list sends a request to the tracker instead of drawing; with no wearer
		// there is no imei to ask for, so the empty-state views are drawn.
		if ((wifiList == null || wifiList.size() < 1) && wearer != null) {
			SocketManager.addTrackerWifiGetPkg(wearer.imei);
		} else {
			refreshViews();
		}
	}

	private void initViews() {
		setTitle(getString(R.string.position_list_title));

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_add));
		rightText.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.wifi_list);
		listView.setOnItemClickListener(this);

		hintView = (TextView) findViewById(R.id.wifi_hint);

		adapter = new WifiListAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * A non-empty list shows the rows and turns the right title text into the save button; an
	 * empty or null list shows the hint and hides that button.
	 */
	final void refreshViews() {

		if (wifiList != null && wifiList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);

			adapter.setWifiList(wifiList);
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(getString(R.string.btn_save));
			mIndexLists.clear();
		} else {
			listView.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(getString(R.string.position_list_hint2));
			rightText.setVisibility(View.GONE);
			mIndexLists.clear();
		}
	}

	private void goToEdit() {
		// The right text is visible as the add button from initViews until a reply arrives, so a
		// press can come with an empty list; size 0 and index 0 returns here.
		if (wifiList == null || selectedIndex >= wifiList.size()) {
			return;
		}
		selectWifi();
		Intent intent = new Intent(this, PositionToEditActivity.class);
		// CLEAR_TOP brings an existing edit screen forward and closes the activities above it in
		// the task; this screen then finishes itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void selectWifi() {
		addWifiList = new ArrayList<WiFiData>();
		addWifiList.clear();
		addWifiList.add(wifiList.get(selectedIndex));
	}

	private void close() {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnRightText) {
			goToEdit();
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			close();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_list);
		initViews();
		loadWifiList();
		registerActionReceiver();
		AppUtils.activityS.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.wifiReceiver);
		AppUtils.activityS.remove(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		adapter.setSelectedPosition(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back finishes the screen without saving any selection.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Draws each network's SSID and shows the check icon on the selected row. It reads the list it
	 * was given by reference, so changes appear after notifyDataSetChanged.
	 */
	class WifiListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<WiFiData> wifis = new ArrayList<WiFiData>();
		private int selectedPosition;

		public WifiListAdapter(Context context) {
			this.context = context;

		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
			notifyDataSetChanged();
		}

		public void setWifiList(List<WiFiData> wifis) {
			this.wifis = wifis;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.wifis.size();
		}

		/**
		 * Rows are not looked up through the adapter; onItemClick works from the position alone.
		 */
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
			ViewHolder holder = null;

			// A row is inflated only when no recycled view is offered; the ViewHolder stored as
			// the tag saves the findViewById calls on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.position_item, null);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.position_wifi_item_rl);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.position_wifi_item_name);
				holder.selectIcon = (ImageView) convertView
						.findViewById(R.id.position_wifi_item_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reset first, because a recycled row may still show the icon from the position it
			// held before.
			holder.selectIcon.setVisibility(View.GONE);
			if (position == selectedPosition) {
				holder.selectIcon.setVisibility(View.VISIBLE);
			}

			holder.container.setVisibility(View.VISIBLE);
			holder.nameView.setText(wifis.get(position).ssid);
			return convertView;
		}
	}

	static class ViewHolder {
		RelativeLayout container;
		TextView nameView;
		ImageView selectIcon;
	}
}
