/*
 * Lets the user pick one scanned Wi-Fi network as home and returns its BSSID and SSID to the
 * caller in the "mac" and "ssid" extras. onCreate looks up the views and binds the listeners. It
 * then reads the current home network from the launching intent and, when Wi-Fi is on and the scan
 * list is non-empty, passes the scan results to WiFiAdapter. Row taps in onItemClick keep
 * selectedWifis, selectionToggle and selectedPosition in step and push the checked state to the
 * adapter through setSelection. The title bar's right text calls confirmSelection, which prefers a
 * freshly tapped network, then the original one, and otherwise shows a hint.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.WiFiData;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置提醒-设置家WiFi界面
 */
public class NewLocAlertSetHomeWiFiActivity extends CustomTitleBarActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView saveButton;
	private RelativeLayout hintLayout;
	private TextView wifiOnText;
	
	private WifiManager wifiManager;
	private WifiInfo connectionInfo;
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	private WiFiAdapter wifiAdapter;
	
	/**
	 * Holds at most one entry, the network the user has checked; it is emptied when the user
	 * unchecks that row.
	 */
	private List<WiFiData> selectedWifis = new ArrayList<WiFiData>();
	/**
	 * When true, the next tap on the row at selectedPosition unchecks it; when false, that tap
	 * checks it again. It is reset to true whenever a different row is tapped.
	 */
	private boolean selectionToggle = true;
	/**
	 * Adapter position of the last tapped row or of the home row; -1 until one is known.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Home network passed in by the caller; cleared when the user unchecks its row, so
	 * confirmSelection can no longer fall back to it.
	 */
	private String homeMac;
	private String homeSsid;

	/**
	 * Reads the current home BSSID and SSID from the "mac" and "ssid" extras, then fills the list
	 * from the last scan results. Must run after initViews, because it uses hintLayout, listView,
	 * wifiOnText and wifiAdapter.
	 */
	private void registerActionReceiver() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey("mac")) {
				homeMac = bundle.getString("mac");
			}			
			if(bundle.containsKey("ssid")) {
				homeSsid = bundle.getString("ssid");
			}
		}
		
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, the hint layout (including the turn-on link) replaces the list, and the
        // complete button is hidden.
        if(!wifiManager.isWifiEnabled()){
        	hintLayout.setVisibility(View.VISIBLE);
        	listView.setVisibility(View.GONE);
        	rightText.setVisibility(View.GONE);
        }else {
        	scanResults = wifiManager.getScanResults();
        	// Wi-Fi is on but there are no results: the hint is shown as well, but the wifiOnText
        	// link is hidden too.
        	if(scanResults == null
					|| scanResults.size() <= 0) {
				hintLayout.setVisibility(View.VISIBLE);
	        	listView.setVisibility(View.GONE);
	        	rightText.setVisibility(View.GONE);
	        	wifiOnText.setVisibility(View.GONE);
        	} else {
        		hintLayout.setVisibility(View.GONE);
	        	listView.setVisibility(View.VISIBLE);
	        	rightText.setVisibility(View.VISIBLE);
	        	// The connection info lets the adapter label the network the device has currently
	        	// joined.
	        	connectionInfo = wifiManager.getConnectionInfo();
	        	wifiAdapter.setData(scanResults, homeMac, homeSsid, connectionInfo);
	        	// homeIndex is only assigned inside getView, so this may still be -1 before the
	        	// rows are drawn; onItemClick asks the adapter again when it sees -1.
	        	selectedPosition = wifiAdapter.getHomePosition();
        	}
        }
	}

	private void initViews() {
		setTitle(getResources().getString(
				R.string.new_localert_title_set_homewifi));
		leftButton.setVisibility(View.VISIBLE);
		
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_complete));
		rightText.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.new_localert_sethome_wifi_list);
		saveButton = (TextView)findViewById(R.id.new_localert_sethome_wifi_save);
		
		hintLayout = (RelativeLayout)findViewById(R.id.new_localert_sethome_wifi_hint);
		wifiOnText = (TextView)findViewById(R.id.new_localert_wifi_on);
		
		wifiAdapter = new WiFiAdapter(this);
		listView.setAdapter(wifiAdapter);
	}

	private void bindListeners() {
		leftButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		wifiOnText.setOnClickListener(this);
	}
	
	/**
	 * Result priority is the tapped network in selectedWifis, then the home network passed in, and
	 * otherwise a toast while the screen stays open. Unchecking the home row clears homeMac and
	 * homeSsid, so unchecking and then pressing complete ends in the toast.
	 */
	private void confirmSelection() {
		if(selectedWifis != null
				&& selectedWifis.size() > 0) {			
			Intent newIntent = new Intent();
			newIntent.putExtra("mac",selectedWifis.get(0).mac);
			newIntent.putExtra("ssid",selectedWifis.get(0).ssid);
			setResult(RESULT_OK, newIntent);
			closeActivity();
		} else if(homeMac != null 
				&& !homeMac.isEmpty()
				&& homeSsid != null
				&& !homeSsid.isEmpty()) {
			Intent newIntent = new Intent();
			newIntent.putExtra("mac",homeMac);
			newIntent.putExtra("ssid",homeSsid);
			setResult(RESULT_OK, newIntent);
			closeActivity();
		} else {
			Toast.makeText(this, getResources().getString(R.string.new_localert_set_homewifi_hint), Toast.LENGTH_SHORT).show();
		}
	}

	private void closeActivity() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// The left title button closes without a result, the right title text confirms, and the
		// wifiOnText link opens the system Wi-Fi settings.
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			closeActivity();
		} else if (v.getId() == R.id.ivTitleBtnRightText) {
			confirmSelection();
		} else if (v.getId() == R.id.new_localert_wifi_on) {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        	startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_localert_set_home_wifi);

		// Order matters: registerActionReceiver uses the views and the adapter that initViews
		// creates.
		initViews();
		bindListeners();
		registerActionReceiver();
	}

	/**
	 * 搜索选择家设备
	 */
	public class WiFiAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Holds only scan results with a non-empty BSSID and SSID, filled by setData. Rows are
		 * positions in this list, and onItemClick reads it directly by the same position.
		 */
		private List<ScanResult> scanResults = new ArrayList<ScanResult>();
		private Context context;
		/**
		 * Position of the row whose BSSID and SSID match the home values; it is found while rows
		 * are drawn and stays -1 until then.
		 */
		private int homeIndex = -1;
		private String homeMac;
		private String homeSsid;
		private WifiInfo connectionInfo;
		/**
		 * Once selectionActive is set, rows stop showing the passed-in home network and instead
		 * show selectedIndex as checked or unchecked, following selectionChecked.
		 */
		private boolean selectionActive;
		private boolean selectionChecked;
		private int selectedIndex;

		public WiFiAdapter(Context context) {
			this.context = context;
		}

		public int getHomePosition() {
			return this.homeIndex;
		}
		
		/**
		 * Appends the filtered results to the existing list, stores the home and connection
		 * values, and then redraws.
		 */
		public void setData(List<ScanResult> scanResults, String homeMac, String homeSsid, WifiInfo connectionInfo) {
			for (ScanResult result : scanResults) {
				if (result.BSSID != null
						&& !result.BSSID.isEmpty()
						&& result.SSID != null
						&& !result.SSID.isEmpty()) {
					this.scanResults.add(result);
				}
			}
			this.homeMac = homeMac;
			this.homeSsid = homeSsid;
			this.connectionInfo = connectionInfo;
			
			notifyDataSetChanged();
		}
		
		/**
		 * Called after each tap. Because active is always true here, the home marker is no longer
		 * drawn, so only the tapped row can appear checked.
		 */
		public void setSelection(boolean active, boolean checked, int index){
			this.selectionActive=active;
			this.selectionChecked=checked;
			this.selectedIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return scanResults != null ? scanResults.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; callers index scanResults by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WiFiViewHolder viewHolder = null;
			// View-holder reuse: a new row is inflated only when no recycled view is offered.
			if (convertView == null) {
				viewHolder = new WiFiViewHolder();
				inflater = LayoutInflater.from(this.context);
				convertView = inflater.inflate(
						R.layout.layout_new_localert_set_home_wifi_item, null);

				viewHolder.mac = (TextView) convertView
						.findViewById(R.id.new_localert_set_home_item_wifi_mac);
				viewHolder.state = (TextView) convertView
						.findViewById(R.id.new_localert_set_home_item_wifi_state);
				viewHolder.onState = (TextView) convertView
						.findViewById(R.id.new_localert_set_home_item_wifi_onstate);
				viewHolder.button = (ImageView) convertView
						.findViewById(R.id.new_localert_set_home_item_wifi_btn);
				viewHolder.stateIcon = (ImageView) convertView
						.findViewById(R.id.new_localert_set_home_item_wifi_states);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (WiFiViewHolder) convertView.getTag();
			}

			// Each row is first reset to the unchecked icon with both labels hidden, because a
			// recycled view keeps the previous row's state.
			viewHolder.mac.setText(scanResults.get(position).SSID);
			viewHolder.button.setImageResource(R.drawable.new_localert_iconb_08);
			viewHolder.state.setVisibility(View.GONE);
			viewHolder.onState.setVisibility(View.GONE);
			
			// Labels the network the device is connected to, matched by BSSID.
			if(connectionInfo != null 
					&& connectionInfo.getBSSID() != null 
					&& connectionInfo.getBSSID() != "" 
					&& connectionInfo.getBSSID().equals(scanResults.get(position).BSSID)) {
				viewHolder.state.setVisibility(View.VISIBLE);
				viewHolder.state.setText(getResources().getString(R.string.new_localert_title_setwifi_state));
			}
			// Before any tap, the row whose BSSID and SSID both equal the passed-in home values is
			// drawn as checked, and its position is recorded in homeIndex.
			if(!selectionActive && homeMac != null 
					&& homeMac != "" 
					&& homeMac.equals(scanResults.get(position).BSSID) 
					&& homeSsid != null 
					&& homeSsid != "" 
					&& homeSsid.equals(scanResults.get(position).SSID)) {
				viewHolder.onState.setVisibility(View.VISIBLE);
				viewHolder.button.setImageResource(R.drawable.new_localert_iconb_07);
				viewHolder.onState.setText(getResources().getString(R.string.new_localert_title_setwifi_state2));
				homeIndex = position;
			} 
			// After a tap, only the row at selectedIndex changes its look: checked shows the label
			// and the checked icon, and unchecked keeps the reset state.
			if(selectionActive && selectionChecked && selectedIndex==position) {
				viewHolder.onState.setVisibility(View.VISIBLE);
				viewHolder.button.setImageResource(R.drawable.new_localert_iconb_07);
				viewHolder.onState.setText(getResources().getString(R.string.new_localert_title_setwifi_state2));
			} else if(selectionActive && !selectionChecked && selectedIndex==position) {
				viewHolder.button.setImageResource(R.drawable.new_localert_iconb_08);
				viewHolder.onState.setVisibility(View.GONE);
			}
			
			// Signal icon by |level| in bands of 20. For example, level -72 gives 72, which falls
			// in 60 to 79 and picks iconb_09_3; level -35 gives 35, which is under 40 and picks
			// iconb_09_1.
			if (Math.abs(scanResults.get(position).level) >= 100) {
				viewHolder.stateIcon.setImageResource(R.drawable.new_localert_iconb_09_5);
			} else if (Math.abs(scanResults.get(position).level) < 100
					&& Math.abs(scanResults.get(position).level) >= 80) {
				viewHolder.stateIcon.setImageResource(R.drawable.new_localert_iconb_09_4);
			} else if (Math.abs(scanResults.get(position).level) < 80
					&& Math.abs(scanResults.get(position).level) >= 60) {
				viewHolder.stateIcon.setImageResource(R.drawable.new_localert_iconb_09_3);
			} else if (Math.abs(scanResults.get(position).level) < 60
					&& Math.abs(scanResults.get(position).level) >= 40) {
				viewHolder.stateIcon.setImageResource(R.drawable.new_localert_iconb_09_2);
			} else if (Math.abs(scanResults.get(position).level) < 40) {
				viewHolder.stateIcon.setImageResource(R.drawable.new_localert_iconb_09_1);
			} else {
				viewHolder.stateIcon.setImageResource(R.drawable.new_localert_iconb_09_5);
			}

			return convertView;
		}
	}

	/**
	 * Caches a row's views so getView skips repeated findViewById lookups on recycled rows.
	 */
	static class WiFiViewHolder {
		TextView mac;
		TextView state;
		TextView onState;
		ImageView button;
		ImageView stateIcon;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Falls back to the home row if it was not yet known when the list was filled.
		if(selectedPosition==-1) {
			selectedPosition = wifiAdapter.getHomePosition();
		}
		
		// Trace with home at row 2. The first tap on 2 unchecks it and clears the home values, and
		// the second tap on 2 checks it again as a new selection. A tap on row 5 checks 5 and
		// resets the toggle, so a further tap on 5 unchecks it.
		if(selectedPosition==arg2) {
			if(selectionToggle) {
				selectedWifis.clear();
				homeMac = null;
				homeSsid = null;
				wifiAdapter.setSelection(true, false, arg2);
			} else {
				selectedWifis = new ArrayList<WiFiData>();
				selectedWifis.clear();
				// The WiFiData comes from the adapter's filtered list, so arg2 indexes the same
				// rows the user sees.
				WiFiData data = new WiFiData(wifiAdapter.scanResults.get(arg2).BSSID,wifiAdapter.scanResults.get(arg2).SSID);
				selectedWifis.add(data);
				wifiAdapter.setSelection(true, true, arg2);
			}
			selectionToggle = !selectionToggle;
		} else {
			selectionToggle = true;
			selectedWifis = new ArrayList<WiFiData>();
			selectedWifis.clear();
			WiFiData data = new WiFiData(wifiAdapter.scanResults.get(arg2).BSSID,wifiAdapter.scanResults.get(arg2).SSID);
			selectedWifis.add(data);
			wifiAdapter.setSelection(true, true, arg2);
		}
		selectedPosition = arg2;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without setting a result and consumes the key; other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
