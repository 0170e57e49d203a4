/*
 * Lets the user set or edit a school location alert for the current wearer. A location is chosen
 * on a map screen or from a list of nearby places, then sent over the socket connection as a new
 * or updated alert. onCreate builds the views, loads any existing school alert (which switches to
 * edit mode), and registers a receiver for the alert set, update and query broadcasts, which
 * onDestroy unregisters. Nearby places come either from an AMap POI search answered in
 * onPoiSearched or from PlacesGMapHttpUtils requests; they land in poiItems or googleItems, and
 * NearbyAdapter shows whichever is non-empty, POI results first. The address, latitude and
 * longitude fields are shared by the picker result, list taps and submitAlert, and uiHandler
 * receives the SUCCESS_LOOP_SEARCH and SUCCESS_FINISH messages.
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
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * 位置提醒-设置学校信息界面
 */
public class NewLocAlertSetSchoolActivity extends CustomTitleBarActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {
	/**
	 * Request code for the map picker started in onClick and checked in onActivityResult.
	 */
	private static final int SET_SCHOOL_LOC_ADDRESS = 1113;
	/**
	 * Message codes sent to uiHandler: SUCCESS_LOOP_SEARCH after a POI search result, and
	 * SUCCESS_FINISH after a location has been chosen.
	 */
	private final static int SUCCESS_LOOP_SEARCH = 0;
	private final static int SUCCESS_FINISH = 1;
	
	private LinearLayout addressLayout;
	private TextView addressText;
	private ListView listView;
	
	/**
	 * Chosen school location. loadExistingAlert, onActivityResult and onItemClick write it, and
	 * submitAlert reads it; both coordinates at 0 means no location has been chosen.
	 */
	String address;
	double latitude;
	double longitude;
	String cityCode;
	private Intent mapIntent;
	private boolean isEdit;
	private String alertId;
	NewLocalertData existingAlert;
	private PoiSearch.Query poiQuery;
	NearbyAdapter nearbyAdapter;
	/**
	 * Built fresh on each submit and holds at most one alert.
	 */
	private ArrayList<NewLocalertData> pendingAlerts;
	CustomProgressDialog progressDialog;
	
	Wearer wearer;
	/**
	 * Nearby results that onItemClick reads. NearbyAdapter holds its own references, set through
	 * setPoiItems and setGoogleItems, so both must refer to the same data for a tapped position to
	 * match the drawn row.
	 */
	List<PoiItem> poiItems = new ArrayList<PoiItem>();
	List<NearByGoogleData> googleItems = new ArrayList<NearByGoogleData>();
	
	/**
	 * The receiver and the handler are both given this activity; the receiver is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver updateReceiver = new LocAlertSchoolReceiver(this);
	
	Handler uiHandler = new LocAlertSchoolHandler(this);
	
	/**
	 * Listens for the set, update and query alert actions; this registration is paired with the
	 * unregisterReceiver call in onDestroy.
	 */
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.newlocalertset");// 新位置提醒设置监听
		filter.addAction("com.teldalia.kt.newlocalertupdate");// 新位置提醒修改监听
		filter.addAction("com.teldalia.kt.newlocalertquery");// 新位置提醒查询监听
		registerReceiver(updateReceiver, filter);
	}
	
	/**
	 * 搜索地理位置
	 */
	void searchPoi(LatLonPoint lp ,String city){
		// Searches for the keyword school within the science, education and culture category in
		// the given city. It asks for the first page of 15 results within 1000 m of lp. The answer
		// arrives asynchronously in onPoiSearched, which ignores any result whose query is not the
		// latest poiQuery.
		poiQuery = new PoiSearch.Query("学校", "科教文化服务", city);
		poiQuery.setPageSize(15);
		poiQuery.setPageNum(0);

		PoiSearch poiSearch = new PoiSearch(this,poiQuery);
		//搜索范围，以米为单位
		poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000));
		//设置异步监听回传
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
	
	/**
	 * LoveSdk's wearer must be set, since its imei is read directly. Type 2 is the same alert type
	 * that submitAlert sends.
	 */
	private void loadExistingAlert() {
		wearer = LoveSdk.getLoveSdk().wearer;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			if (bundle.containsKey("isEdit")) {
				isEdit = bundle.getBoolean("isEdit");
			}
			if (bundle.containsKey("id")) {
				alertId = bundle.getString("id");
			}
		}
		
		existingAlert = LoveSdk.getLoveSdk().findLocalert(wearer.imei, 2, alertId);
		
		// A found alert always turns on edit mode, even if the caller passed isEdit as false.
		if(existingAlert != null) {
			latitude = existingAlert.latitude;
			longitude = existingAlert.longitude;
			address = existingAlert.address;
			addressText.setText(existingAlert.address);
			// SchoolGeocodeTask runs on a new thread only when both stored coordinates are
			// non-zero.
			if(existingAlert.latitude!=0 && existingAlert.longitude != 0) {
				Thread locateThread = new Thread(new SchoolGeocodeTask(this));
				locateThread.start();
			}
			isEdit = true;
		}
	}
	
	/**
	 * Skips a null id and the empty literal. Request mode 2 passes the id as the fourth argument
	 * and reports to SchoolNearbyListener; any Throwable raised while building the request is
	 * printed and dropped.
	 */
	final void searchGoogleAddress(String id) {
		if(id != null && id != "") {
			try {
				new PlacesGMapHttpUtils(this, 2, "", id, new SchoolNearbyListener(this));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews() {
		setTitle(getResources().getString(R.string.new_localert_title_set_schooladdress));
		leftButton.setVisibility(View.VISIBLE);
		
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_complete));
		rightText.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.new_localert_setschool_info_list);
		listView.setOnItemClickListener(this);
		nearbyAdapter = new NearbyAdapter(this);
		listView.setAdapter(nearbyAdapter);

		addressText = (TextView) findViewById(R.id.new_localert_item_set_school_info_etaddress);
		addressLayout = (LinearLayout) findViewById(R.id.new_localert_item_set_school_info_rl);
	}
	
	private void bindListeners() {
		leftButton.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
	}
	
	

	/**
	 * 提交学校位置提醒
	 */
	private void submitAlert() {
		// The trimmed text only decides whether an address exists; the alert itself carries the
		// address field set by the picker or by a list tap.
		String address = addressText.getText().toString().trim();
		
		if(address == null || address == "" || address.length() <= 0) {
			Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint3), Toast.LENGTH_SHORT).show();
		} else {
			// Both coordinates at zero is treated as no location chosen; a single zero coordinate
			// passes.
			if(latitude == 0 && longitude == 0) {
				Toast.makeText(this, getResources().getString(R.string.new_localert_tv_hint5), Toast.LENGTH_SHORT).show();
			} else if (wearer != null) {
        		pendingAlerts = new ArrayList<NewLocalertData>();
        		pendingAlerts.clear();
        		
        		// In edit mode without an alertId nothing is added, so no dialog is shown and no
        		// request is sent.
        		if (isEdit) {
        			if (alertId != null && !alertId.isEmpty()) {
        				NewLocalertData data = new NewLocalertData(alertId, 2, "学校", wearer.imei, wearer.id, longitude, latitude, 4, this.address);
        				pendingAlerts.add(data);
        			}
        		} else {
        			NewLocalertData data = new NewLocalertData(2, "学校", wearer.imei, wearer.id, longitude, latitude, 4, this.address);
    				pendingAlerts.add(data);
        		}

        		// The progress dialog is shown first; the alert then goes out as an update package
        		// when editing, and otherwise as a set package.
        		if (pendingAlerts != null && pendingAlerts.size() > 0) {
            		progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
            		progressDialog.show();
            		if(isEdit) {
            			SocketManager.addNewLocAlertUpdatePkg(pendingAlerts);
            		} else {
            			SocketManager.addNewLocAlertSetPkg(pendingAlerts);
            		}
        		}
        	}
		}
	}

	final void closeActivity() {
		this.finish();
	}
	
	final void restoreAddress() {
		addressText.setText(address);
	}
	
	/**
	 * Returns the text between the last province marker and the next city marker, or, when there
	 * is no province marker, the text before the first city marker; both markers are string
	 * resources. With markers P and C, "AaPbbCcc" gives "bb" and "ddCee" gives "dd". No city
	 * marker, or an empty address, gives an empty string.
	 */
	public String extractCity(String address) {
		String city = "";
		if (address.isEmpty()) {
			city = "";
		} else {
			if (address.contains(getResources().getString(R.string.location_address_province))) {
				String addr = StringUtils.substringAfterLast(address, getResources().getString(R.string.location_address_province));
				if (addr.contains(getResources().getString(R.string.location_address_city))) {
					city = StringUtils.substringBefore(addr, getResources().getString(R.string.location_address_city));
				} else {
					city = "";
				}
			} else {
				if (address.contains(getResources().getString(R.string.location_address_city))) {
					city = StringUtils.substringBefore(address, getResources().getString(R.string.location_address_city));
				} else {
					city = "";
				}
			}
		}
		return city;
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Only RESULT_OK is handled. The picker result carries "address", "lat", "lon" and
        // "cityCode", and SchoolLocateTask then runs on a new thread. SUCCESS_FINISH is sent for
        // any OK result, whatever the request code.
        if (resultCode == RESULT_OK) {
        	if (requestCode == SET_SCHOOL_LOC_ADDRESS) {
        		Bundle bundle = data.getExtras();
            	address = bundle.getString("address");
        	    latitude = bundle.getDouble("lat");
        	    longitude = bundle.getDouble("lon");
        	    cityCode = bundle.getString("cityCode");
        	    Thread thread = new Thread(new SchoolLocateTask(this));
        	    thread.start();
        	}
        	uiHandler.sendEmptyMessage(SUCCESS_FINISH);
        }
    } 
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			closeActivity();
		} else if (v.getId() == R.id.new_localert_item_set_school_info_rl) {
			// Picks the map screen: the Google map activity for the foreign build or when the
			// stored "key_maptype" is 1, and the AMap activity otherwise. The two screens take
			// different extra keys: latitude, longitude and title versus lat, lon and address.
			int mapType = Utils.getIntSharedPreferences(this,"key_maptype",0,SocketManager.loginMethod);
			if(Utils.IS_FOREIGN_VERSION || mapType == 1) {
				mapIntent = new Intent(this, CommonGMapActivity.class);
				Bundle bundle = new Bundle();
	            bundle.putDouble("latitude", latitude);
	            bundle.putDouble("longitude", longitude);
	            bundle.putString("title", getResources().getString(R.string.new_localert_school_address));
	            mapIntent.putExtras(bundle);
			} else {
				mapIntent = new Intent(this, NewLocationAlertAmapActivity.class);
				Bundle bundle = new Bundle();
	            bundle.putDouble("lat", latitude);
	            bundle.putDouble("lon", longitude);
	            bundle.putString("address", address);
	            mapIntent.putExtras(bundle);
			}
			startActivityForResult(mapIntent, SET_SCHOOL_LOC_ADDRESS);
		} else if (v.getId() == R.id.ivTitleBtnRightText) {
			submitAlert();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_localert_set_school);

		initViews();
		bindListeners();
		
		loadExistingAlert();		
		registerActionReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call made during onCreate.
		unregisterReceiver(updateReceiver);
	}

	/**
	 * 内部类：学校适配器实现类
	 */
	@SuppressLint("InflateParams")
	public class NearbyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<PoiItem> poiItems = new ArrayList<PoiItem>();
		private List<NearByGoogleData> googleItems = new ArrayList<NearByGoogleData>();
		private Context context;

		public NearbyAdapter(Context context) {
			this.context = context;
		}

		public void setGoogleItems(List<NearByGoogleData> googleItems) {
			this.googleItems = googleItems;
			notifyDataSetChanged();
		}
		
		public void setPoiItems(List<PoiItem> poiItems) {
			this.poiItems = poiItems;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// POI results take precedence; googleItems are shown only when poiItems is null or
			// empty. getView and the activity's onItemClick use the same order.
			if(poiItems != null && poiItems.size() > 0) {
				return poiItems != null ? poiItems.size() : 0;
			} else if(googleItems != null && googleItems.size() > 0) {
				return googleItems != null ? googleItems.size() : 0;
			} else {
				return 0;
			} 
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are exposed; onItemClick works from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NearbyViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new NearbyViewHolder();
				inflater = LayoutInflater.from(this.context);
				convertView = inflater
						.inflate(
								R.layout.layout_new_localert_set_home_nearby_item,
								null);

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.new_localert_set_home_item_nearbyname);
				viewHolder.address = (TextView) convertView
						.findViewById(R.id.new_localert_set_home_item_nearbyaddress);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NearbyViewHolder) convertView.getTag();
			}
			
			// The address line joins the city name, district name and snippet with no separator,
			// the same string that onItemClick stores as the alert address.
			if(poiItems != null && poiItems.size() > 0) {
				viewHolder.name.setText(poiItems.get(position).getTitle());
				viewHolder.name.setText(poiItems.get(position).getTitle());
				viewHolder.address.setText(poiItems.get(position).getCityName() + poiItems.get(position).getAdName() + poiItems.get(position).getSnippet());
			} else if(googleItems != null && googleItems.size() > 0) {
				viewHolder.name.setText(googleItems.get(position).title);
				viewHolder.address.setText(googleItems.get(position).address);				
			}

			return convertView;
		}
	}

	static class NearbyViewHolder {
		TextView name;
		TextView address;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A POI tap sets the location directly and sends SUCCESS_FINISH. A Google row needs a
		// request in mode 4, with the place id as the third argument, and its listener is given
		// the tapped position.
		if(poiItems != null && poiItems.size() > 0) {
			address = poiItems.get(arg2).getCityName() + poiItems.get(arg2).getAdName() + poiItems.get(arg2).getSnippet();
			latitude = poiItems.get(arg2).getLatLonPoint().getLatitude();
			longitude = poiItems.get(arg2).getLatLonPoint().getLongitude();
			uiHandler.sendEmptyMessage(SUCCESS_FINISH);
		} else if(googleItems != null && googleItems.size() > 0) {
			try {
				new PlacesGMapHttpUtils(this, 4, googleItems.get(arg2).Idlocation, "", new SchoolSearchListener(this, arg2));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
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

	/**
	 * Single-item POI results are ignored.
	 */
	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only code 1000 is handled; for any other code, or for an answer to an older query,
		// poiItems stays as it was.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(poiQuery)) {
					poiItems = new ArrayList<PoiItem>();
					poiItems.clear();
					// The list is replaced by the result's first page, page 0, and uiHandler is
					// then signalled.
					poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					uiHandler.sendEmptyMessage(SUCCESS_LOOP_SEARCH);
				}
			}
		}
		
	}
	
}
