/*
 * Edits or creates one type-1 alert entry for the default wearer: a name, an address with
 * coordinates, and an optional wifi mac and ssid. loadHome reads "isEdit" and "id" from the
 * launching intent, looks up the stored entry through LoveSdk and fills the fields. The address
 * row opens a map picker and the wifi row opens NewLocAlertSetHomeWiFiActivity, and both return
 * through onActivityResult. Nearby places come from an AMap POI search or from
 * PlacesGMapHttpUtils, share one list, and AMap results take precedence. saveHome validates the
 * input, builds one NewLocalertData and sends it through SocketManager as an update or as a new
 * entry. onPoiSearched, onActivityResult and onItemClick post handler messages 0 or 1 rather than
 * updating the list views themselves.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.PlacesGMapHttpUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NewLocAlertSetHomeInfoActivity extends CustomTitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener
{
	private EditText nameEdit;
	private TextView addressText, wifiText;
	private ListView resultList;
	private LinearLayout addressRow;
	private RelativeLayout wifiRow;
	private Intent intent;
	/**
	 * Filled from the stored entry or from the wifi screen's result. saveHome sends them only when
	 * the wifi text is non-empty.
	 */
	private String mac, ssid;
	/**
	 * Reset to 0 on every search, so only the first page is ever requested.
	 */
	private int pageIndex = 0;
	private static final int SET_HOME_WIFI = 1111;
	/**
	 * onActivityResult compares the wifi request against the literal 1111, so that literal and
	 * SET_HOME_WIFI must change together.
	 */
	private static final int SET_HOME_LOC_ADDRESS = 1112;
	/**
	 * Kept so onPoiSearched can drop results that belong to an older query.
	 */
	private PoiSearch.Query searchQuery;
	private PoiResult poiResult;

	NearbyAdapter nearbyAdapter;

	String cityCode, address;
	double latitude, longitude;
	/**
	 * onItemClick uses this list before googleItems, so while it holds anything, every row tap is
	 * read as a POI.
	 */
	List<PoiItem> poiItems = new ArrayList<PoiItem>();
	CustomProgressDialog progressDialog;
	Wearer wearer;

	private NewLocalertData currentHome;
	private boolean isEdit;
	private String homeId;
	/**
	 * Set when an address comes from the map picker or the nearby list, and cleared when the wifi
	 * screen is opened or returns. While it is true, showHome(null) blanks the wifi text and the
	 * wifi screen opens without the current mac and ssid.
	 */
	boolean addressPicked;
	/**
	 * Holds at most one entry per save.
	 */
	private List<NewLocalertData> pendingItems = new ArrayList<NewLocalertData>();
	/**
	 * onItemClick indexes this list by row position when poiItems is empty.
	 */
	List<NearByGoogleData> googleItems = new ArrayList<NearByGoogleData>();

	BroadcastReceiver receiver = new LocAlertHomeInfoReceiver(this);
	Handler handler = new LocAlertHomeInfoHandler(this);

	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.newlocalertset");
		filter.addAction("com.teldalia.kt.newlocalertupdate");
		filter.addAction("com.teldalia.kt.newlocalertquery");

		registerReceiver(receiver, filter);
	}

	/**
	 * Starts an async AMap POI search within 1000 m of point; the result arrives in onPoiSearched.
	 * The query object is replaced on every call, so only the latest search's callback passes the
	 * equality check there.
	 */
	void searchNearby(LatLonPoint point, String keyWords) {
		pageIndex = 0;
		searchQuery = new PoiSearch.Query("", "商务住宅", keyWords);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		searchQuery.setPageSize(15);// 设置每页最多返回多少条poiitem
		searchQuery.setPageNum(pageIndex);// 设置查第一页

		PoiSearch poiSearch = new PoiSearch(this, searchQuery);
		poiSearch.setBound(new PoiSearch.SearchBound(point, 1000));// 设置周边搜索的中心点以及区域
		poiSearch.setOnPoiSearchListener(this);// 设置数据返回的监听器
		poiSearch.searchPOIAsyn();// 开始搜索
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Any rcode other than 1000, or a result without a query, is dropped without notice.
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {
				// Results from a query replaced by a newer searchNearby call are ignored.
				if (result.getQuery().equals(searchQuery)) {
					poiItems = new ArrayList<PoiItem>();
					poiItems.clear();

					poiResult = result;
					poiItems = poiResult.getPois();

					// Passes the new list on through handler message 0.
					handler.sendEmptyMessage(0);
				}
			} else {
				return;
			}
		} else {
			return;
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rcode) {
	}

	/**
	 * With null, it shows the activity's own address, plus ssid unless addressPicked is set, in
	 * which case a single space replaces the wifi text. With an entry, it shows that entry's ssid,
	 * address and name, then moves the cursor to the end of the trimmed name.
	 */
	void showHome(NewLocalertData alert)
	{
		if(alert == null)
		{	
			if(addressPicked)
			{
				wifiText.setText(" ");
			}
			else
			{
				wifiText.setText(ssid);
			}
			
			addressText.setText(address);
		}
		else
		{
			wifiText.setText(alert.ssid);
			addressText.setText(alert.address);
			
			nameEdit.setText(alert.name);
			nameEdit.setSelection(nameEdit.getText().toString().trim().length());
		}
	}
	
	/**
	 * When adding, homeId stays null and the lookup is done anyway. Any entry found overwrites the
	 * coordinate, address, mac and ssid fields before showHome runs, so later saves start from the
	 * stored values.
	 */
	private void loadHome() {
		wearer = LoveSdk.getLoveSdk().getDefaultWearer();

		if (wearer != null) {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				if (bundle.containsKey("isEdit")) {
					isEdit = bundle.getBoolean("isEdit");
				}

				if (bundle.containsKey("id")) {
					homeId = bundle.getString("id");
				}
			}

			currentHome = LoveSdk.getLoveSdk().findLocalert(
					wearer.imei, 1, homeId);
			
			if (currentHome != null) {
				latitude = currentHome.latitude;
				longitude = currentHome.longitude;
				address = currentHome.address;
				mac = currentHome.mac;
				ssid = currentHome.ssid;

				showHome(currentHome);
				
				// The geocode thread starts only when both coordinates are non-zero; a zero in
				// either one skips it.
				if(latitude != 0 && longitude != 0)
				{
					new Thread(new HomeInfoGeocodeTask(this)).start();
				}
				
				// Any entry found forces edit mode, whatever the "isEdit" extra said.
				isEdit = true;
			}
		}
	}

	private void initViews() {
		setTitle(getResources().getString(R.string.new_localert_title_set_homeaddress));
		leftButton.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_complete));
		rightText.setOnClickListener(this);

		nameEdit = (EditText) this.findViewById(R.id.new_localert_item_set_home_info_name);
		addressText = (TextView) this.findViewById(R.id.new_localert_item_set_home_info_etaddress);
		wifiText = (TextView) this.findViewById(R.id.new_localert_item_set_home_info_wifiaddress);

		resultList = (ListView) this.findViewById(R.id.new_localert_sethome_info_list);
		resultList.setOnItemClickListener(this);
		nearbyAdapter = new NearbyAdapter(this);
		resultList.setAdapter(nearbyAdapter);

		addressRow = (LinearLayout) this.findViewById(R.id.new_localert_item_set_home_info_address_rl);
		wifiRow = (RelativeLayout) this.findViewById(R.id.new_localert_item_set_home_info_wifi_rl);

	}

	/**
	 * Builds a mode-1 request with HomeInfoNearbyListener for the given address; anything thrown
	 * while building it is printed and swallowed.
	 */
	final void lookupAddress(String address) {
		if (address != null && address != "") {
			try {
				new PlacesGMapHttpUtils(this,
						1, "", address,
						new HomeInfoNearbyListener(this));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void bindListeners() {
		leftButton.setOnClickListener(this);
		addressRow.setOnClickListener(this);
		wifiRow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			goBack();
		} else if (v.getId() == R.id.new_localert_item_set_home_info_address_rl)
		{
			// The map type is read from shared preferences for the current login method and
			// defaults to 0.
			int mapType = Utils.getIntSharedPreferences(this, "key_maptype", 0, SocketManager.loginMethod);
			
			if (Utils.IS_FOREIGN_VERSION || mapType == 1) 
			{
				intent = new Intent(NewLocAlertSetHomeInfoActivity.this, CommonGMapActivity.class);
				Bundle bundle = new Bundle();
				// The two pickers take differently named extras ("latitude"/"longitude" here,
				// "lat"/"lon" below). onActivityResult reads "address", "lat", "lon" and
				// "cityCode" from whichever picker returns.
				bundle.putDouble("latitude", latitude);
				bundle.putDouble("longitude", longitude);
				bundle.putString("title", getResources().getString(R.string.new_localert_home_address));
				  
				intent.putExtras(bundle);
			}
			else
			{
				intent = new Intent(NewLocAlertSetHomeInfoActivity.this, NewLocationAlertAmapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putDouble("lat", latitude);
				bundle.putDouble("lon", longitude);
				bundle.putString("address", address);
				
				intent.putExtras(bundle);
			}
			
			startActivityForResult(intent, SET_HOME_LOC_ADDRESS);
		} else if (v.getId() == R.id.new_localert_item_set_home_info_wifi_rl) {
			intent = new Intent(NewLocAlertSetHomeInfoActivity.this,
					NewLocAlertSetHomeWiFiActivity.class);

			// The current mac and ssid are handed over only when the address was not just picked.
			if (!addressPicked) {
				Bundle bundle = new Bundle();
				bundle.putString("mac", mac);
				bundle.putString("ssid", ssid);
				intent.putExtras(bundle);
			}

			addressPicked = false;
			
			this.startActivityForResult(intent, SET_HOME_WIFI);
		} else if (v.getId() == R.id.ivTitleBtnRightText) {
			saveHome();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_localert_set_home_info);

		initViews();
		bindListeners();
		loadHome();
		registerActionReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	final void goBack() {
		finish();
	}

	/**
	 * Checks run in order: a non-empty name, a unique name, non-empty address text, and
	 * coordinates that are not both zero. The first failure shows a toast and returns. After that,
	 * a wearer is required; one entry is built with type 1 and value 4, and a progress dialog is
	 * shown that this method does not dismiss.
	 */
	private void saveHome() {
		final String name = nameEdit.getText().toString().trim();

		if (name == null || name == "" || name.length() <= 0) {
			Toast.makeText(this, this.getResources().getString(R.string.new_localert_tv_hint1), Toast.LENGTH_SHORT)
					.show();

			return;
		}

		if(!isNameAvailable(name))
		{
			Toast.makeText(this, this.getResources().getString(R.string.new_localert_tv_hint19), Toast.LENGTH_SHORT)
			.show();
			
			return;
		}
		
		final String address = addressText.getText().toString().trim();

		if (address == null || address == "" || address.length() <= 0) 
		{
			Toast.makeText(this, this.getResources().getString(R.string.new_localert_tv_hint2),
					Toast.LENGTH_SHORT).show();
			  
			return;
		}

		// Both zero means no location was chosen; a point with only one zero coordinate passes.
		if (latitude == 0 && longitude == 0) 
		{
			Toast.makeText(this, this.getResources().getString(R.string.new_localert_tv_hint5),
					Toast.LENGTH_SHORT).show();

			return;
		}

		if (wearer != null) 
		{
			pendingItems = new ArrayList<NewLocalertData>();
			pendingItems.clear();

			if (isEdit) 
			{
				// In edit mode without a homeId nothing is queued, so no dialog is shown and no
				// request is sent.
				if (homeId != null && !homeId.isEmpty()) 
				{
					final String wifiAddress = wifiText.getText().toString().trim();
					NewLocalertData item = null;
					
					// If the wifi text is empty, mac and ssid are sent as empty strings. Otherwise
					// the stored mac and ssid fields are sent, not the text on screen.
					if(wifiAddress != null && wifiAddress != "" && wifiAddress.length() > 0)
					{
						item = new NewLocalertData(homeId, 1, name, wearer.imei, wearer.id, longitude, latitude, 4, address, mac, ssid);
					}
					else
					{
						item = new NewLocalertData(homeId, 1, name, wearer.imei, wearer.id, longitude, latitude, 4, address, "", "");
					}
	
					pendingItems.add(item);
					
				}
			}
			else
			{
				final String wifiAddress = wifiText.getText().toString().trim();
				
				NewLocalertData item = null;
				
				if(wifiAddress != null && wifiAddress != "" && wifiAddress.length() > 0)
				{
					// A new entry uses the constructor without an id.
					item = new NewLocalertData(1, name, wearer.imei, wearer.id, longitude, latitude, 4, address, mac, ssid);
				}
				else
				{
					item = new NewLocalertData(1, name, wearer.imei, wearer.id, longitude, latitude, 4, address, "", "");
				}

				pendingItems.add(item);
			}

			if (pendingItems != null && pendingItems.size() > 0)
			{
				progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
				progressDialog.show();
				if(isEdit)
				{
					SocketManager.addNewLocAlertUpdatePkg(pendingItems);
				}
				else
				{
					SocketManager.addNewLocAlertSetPkg(pendingItems);
				}
			}
		}
	}

	/**
	 * Takes the text after the last province marker, then the text before the first city marker.
	 * For example, "XprovYcityZ" with markers "prov" and "city" gives "Y". Without a province
	 * marker, it takes the text before the first city marker of the whole string. It returns ""
	 * for empty input or when no city marker follows.
	 */
	public String extractCity(String str) {
		String cityName = "";
		if (str.isEmpty()) {
			return cityName;
		}

		String conJuction = getResources().getString(R.string.location_address_province);
		String city = getResources().getString(R.string.location_address_city);

		if (str.contains(conJuction)) {
			String strCopy = str;
			strCopy = StringUtils.substringAfterLast(strCopy, conJuction);
			if (strCopy.contains(city)) {
				strCopy = StringUtils.substringBefore(strCopy, city);
				cityName = strCopy;
			}
		} else {
			if (str.contains(city)) {
				String strCopy = str;
				strCopy = StringUtils.substringBefore(strCopy, city);
				cityName = strCopy;
			}
		}

		return cityName;
	}
	
	/**
	 * Returns true when there is no wearer. While editing, the entry whose id equals homeId is
	 * skipped, so keeping your own name is allowed. For example, editing id "7" named "A" passes
	 * against "7":"A" but fails against "8":"A". Matching is exact and case-sensitive; saveHome
	 * has already trimmed the name.
	 */
	public boolean isNameAvailable(String name)
	{
		if(wearer == null)
		{
			return true;
		}
		else
		{
			List<NewLocalertData> alerts = new ArrayList<NewLocalertData>();
			alerts.clear();
			
			alerts = LoveSdk.getLoveSdk().getLocalertType1(wearer.imei);
			
			if(alerts != null && alerts.size() > 0)
			{
				for(NewLocalertData log : alerts)
				{
					if(isEdit && !log.id.equals(homeId) && log.name.equals(name))
					{
						return false;
					}
					
					if(!isEdit && log.name.equals(name))
					{
						return false;
					}
				}
			}
		}
		
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// The literal 1111 equals SET_HOME_WIFI.
			if (requestCode == 1111) {
				this.mac = data.getExtras().getString("mac");
				this.ssid = data.getExtras().getString("ssid");
				this.addressPicked = false;
				
			} else if (requestCode == SET_HOME_LOC_ADDRESS) {
				this.address = data.getExtras().getString("address");
				this.latitude = data.getExtras().getDouble("lat");
				this.longitude = data.getExtras().getDouble("lon");
				this.cityCode = data.getExtras().getString("cityCode");
				new Thread(new HomeInfoLocateTask(this)).start();
				addressPicked = true;
			}

			// Message 1 is sent after any RESULT_OK, whatever the request code.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCookie, KeyEvent event)
	{
		// Back finishes the screen and returns false; other keys go to the default handling.
		if (keyCookie == KeyEvent.KEYCODE_BACK)
		{
			goBack();
		}
		else
		{
			return super.onKeyDown(keyCookie, event);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Checked in the same order as NearbyAdapter, which shows POI rows whenever it has any.
		if(poiItems != null && poiItems.size() > 0)
		{
			// Joins city, area name and snippet with no separators, which is the same text the
			// adapter shows in the row.
			this.address = poiItems.get(position).getCityName() + poiItems.get(position).getAdName() +poiItems.get(position).getSnippet();
			this.latitude = poiItems.get(position).getLatLonPoint().getLatitude();
			this.longitude = poiItems.get(position).getLatLonPoint().getLongitude();
			addressPicked = true;
			
			handler.sendEmptyMessage(1);
		}
		else if(googleItems != null && googleItems.size() > 0)
		{
			try {
        		// Google rows need a follow-up mode-4 request with the place's Idlocation; the
        		// listener is given the tapped position.
        		new PlacesGMapHttpUtils(this, 4, googleItems.get(position).Idlocation, "", new HomeInfoSearchListener(this, position));
        	} catch (Throwable e) {
        		e.printStackTrace();
        	}
		}
	}

	@SuppressLint("InflateParams")
	public class NearbyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<PoiItem> poiItems = new ArrayList<PoiItem>();
		private List<NearByGoogleData> googleItems = new ArrayList<NearByGoogleData>();
		private Context context;

		public NearbyAdapter(Context context) {
			this.context = context;
		}

		public void setPoiItems(List<PoiItem> poiItems) {
			this.poiItems = poiItems;
			notifyDataSetChanged();
		}
		
		public void setGoogleItems(List<NearByGoogleData> googleItems)
		{
			this.googleItems = googleItems;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// For example, 3 POI items and 5 Google items give 3; an empty POI list with 5 Google
			// items gives 5; nothing in either gives 0.
			int count = 0;
			
			if(poiItems != null && poiItems.size() > 0)
			{
				if(poiItems != null)
				{
					count = poiItems.size();
				}
			}
			else if(googleItems != null && googleItems.size() > 0)
			{
				if(googleItems != null)
				{
					count = googleItems.size();
				}
			}
			
			return count;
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
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;

			if (convertView == null) 
			{
				holder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.layout_new_localert_set_home_nearby_item, null);

				holder.nameText = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_nearbyname);
				holder.addressText = (TextView) convertView.findViewById(R.id.new_localert_set_home_item_nearbyaddress);

				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}

			if(poiItems != null && poiItems.size() > 0)
			{
				holder.nameText.setText(poiItems.get(position).getTitle());
				holder.addressText.setText(poiItems.get(position).getCityName() + poiItems.get(position).getAdName() +poiItems.get(position).getSnippet());
			}
			else if(googleItems != null && googleItems.size() > 0)
			{
				holder.nameText.setText(googleItems.get(position).title);
				holder.addressText.setText(googleItems.get(position).address);
			}
		
			return convertView;
		}
	}

	static class ViewHolder {
		TextView nameText;
		TextView addressText;
	}
}
