/*
 * Lets the user correct a tracked wearer's Wi-Fi location by moving a 2D map under a marker pinned
 * to the screen centre, then saving that point. onCreate builds the views and forwards onCreate to
 * the MapView. initData then fetches the map, reads the optional mLat, mLng and zoom extras and
 * calls moveToLocation. Each finished camera move posts message 0 to the handler from a
 * short-lived thread and records the zoom; reverseGeocode queries GeocodeSearch, and
 * onRegeocodeSearched fills the address box and cityCode, which the search dialog receives. Save
 * sends the marker position with the wearer's cached Wi-Fi list over the socket; broadcasts with
 * the reply reach wifiReceiver.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.widget.SearchDialog;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AmendAMapActivity extends BaseActivity implements View.OnClickListener,
		AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapTouchListener,
		GeocodeSearch.OnGeocodeSearchListener {

	// 设备定位到的位置
	private LatLng latLng;

	Marker marker;// 中心点的图标
	/**
	 * Both stay 0 when the intent lacks mLat and mLng, which moveToLocation reads as a request for
	 * the phone's own position from LocationMobileAMapUtil.
	 */
	private double initLat; // 定位数据
	private double initLng; // 定位数据
	/**
	 * Marker position of the last query made after a touch; reverseGeocode skips a new query while
	 * the marker is still exactly here. Both start at 0.
	 */
	double lastLat; // 上一次定位数据
	double lastLng; // 上一次定位数据
	/**
	 * Zoom passed to every animateCamera call; it is replaced by the intent's zoom extra and then
	 * by the camera zoom after each finished move, so a recentre keeps the user's zoom.
	 */
	float zoom = 18; // 缩放比例
	public static final double DALIAN_LON = 121.523804;
	public static final double DALIAN_LAT = 38.861624;

	private int animDuration = 444;//动画持续时间
	/**
	 * Read once in initView from the default display in pixels; moveToLocation pins the marker
	 * near their halves.
	 */
	private int screenWidth; // 屏幕宽度
	private int screenHeight; // 屏幕高度

	// 地图
	private MapView mapView;
	private AMap aMap;

	// 定位
	private String address = "示例省示例市示例区示例路1号";// 默认地址
	private final static String REGEOCODE = "autonavi";  //redgeocode参数
	/**
	 * Search radius given with REGEOCODE to every RegeocodeQuery.
	 */
	private final static float REGEOCODESEARCH = 200;
	/**
	 * Receives the empty message 0 that GetLocThread sends after each camera move.
	 */
	private Handler handler = new AmendAMapHandler(this);

	// 被监护人
	private Wearer wearer;
	CustomProgressDialog progressDialog;

	// 自动定位
	boolean autoLocate = true;

	// wifi定位数据
	private List<WiFiData> wifis = new ArrayList<WiFiData>();

	EditText addressInput;
	private GeocodeSearch geocodeSearch; //地理编码查询类
	/**
	 * Empty until the first successful reverse geocode; it is handed to SearchDialog.createDialog.
	 */
	private String cityCode = ""; //城市代码

	// 初始地图点击
	private boolean initialMapClick = true;

	/**
	 * Must be paired with the unregisterReceiver in onDestroy; wifiReceiver only hears the
	 * wifilocationset action.
	 */
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.teldalia.kt.wifilocationset");

		registerReceiver(wifiReceiver, filter);
	}

	/**
	 * Does no work itself besides sending message 0, so the handler's code runs on the thread the
	 * handler was created on, here while the activity's fields were set up.
	 */
	public class GetLocThread implements Runnable {
		@Override
		public void run() {
			try {
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
			}
		}
	}
	
	final void exitActivity(){
		finish();
	}

	/**
	 * While autoLocate is set, this queries the position moveToLocation showed; after the first touch it queries the
	 * marker and stores that position as the last one. It returns early when both coordinates
	 * equal the stored values. Results arrive in onRegeocodeSearched.
	 */
	final void reverseGeocode() {
		// Default query point: the last moveToLocation target, or the initial coordinates if no
		// target was set yet.
		LatLonPoint regeocodeQuery = latLng != null ? new LatLonPoint(latLng.latitude, latLng.longitude)
				: new LatLonPoint(initLat, initLng);
		// 如果不是自动定位
		if (!autoLocate) {
			// 与上次位置相同时不再查询
			if (marker.getPosition().latitude == lastLat && marker.getPosition().longitude == lastLng)
				return;
			regeocodeQuery = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
			lastLat = marker.getPosition().latitude;
			lastLng = marker.getPosition().longitude;
		}
		// A new GeocodeSearch is made on each call with this activity as its listener, so the
		// result arrives in onRegeocodeSearched.
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		RegeocodeQuery query = new RegeocodeQuery(regeocodeQuery, REGEOCODESEARCH, REGEOCODE);
		geocodeSearch.getFromLocationAsyn(query);
	}

	private void initData() {
		// The map and its listeners are set up only once; initMapSettings needs aMap to be
		// non-null.
		if (aMap == null) {
			aMap = mapView.getMap();
			initMapSettings();
		}
		
		// The instance isn't kept; moveToLocation later reads the static
		// LocationMobileAMapUtil.getLatLng().
		new LocationMobileAMapUtil(this);

		// Without extras, initLat and initLng stay 0 and zoom stays 18.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			//加载初始坐标数据
			if (extras.containsKey("mLat")) {
				initLat = extras.getDouble("mLat");
			}
			if (extras.containsKey("mLng")) {
				initLng = extras.getDouble("mLng");
			}
			//加载初始地图缩放级别
			if (extras.containsKey("zoom")) {
				zoom = extras.getFloat("zoom");
			}
		}
		
		//加载被监护人信息
		wearer = LoveSdk.getLoveSdk().getDefaultWearer();
		
		//初始移动到指定位置
		moveToLocation(initLat, initLng);
	}

	private void initView() {
		((TextView) findViewById(R.id.ivTitleName)).setText(getResources().getString(R.string.amendwifi_title));
		ImageView back = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView btnSave = (TextView) findViewById(R.id.ivTitleBtnRightText);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText(getString(R.string.setting_save));
		btnSave.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.amend_mapview);
		WindowManager windowManager = getWindowManager();  
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		((RelativeLayout) findViewById(R.id.amend_loc_position)).setOnClickListener(this);
		((ImageView) findViewById(R.id.loc_posi_img)).setImageResource(R.drawable.default_generalsearch_sugg_searchicon_normal);
		addressInput = (EditText) findViewById(R.id.loc_posi_address);
		addressInput.setEnabled(true);
		addressInput.setOnClickListener(this);
		((ImageView) findViewById(R.id.loc_posi_img)).setOnClickListener(this);		
	}
	
	/**
	 * Zooms to 18 before initData reads any zoom extra; the extra takes effect only when
	 * moveToLocation animates the camera.
	 */
	private void initMapSettings() {
		// 取消缩放按钮
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// 初始缩放等级
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		// 改变视图监听
		aMap.setOnCameraChangeListener(this);
		// 单击监听
		aMap.setOnMapClickListener(this);
		// 触摸监听
		aMap.setOnMapTouchListener(this);
	}

	/**
	 * 在地图上添加一个Marker，坐标均为0时保留原有的Marker
	 */
	private Marker addMarker(LatLng point) {
		// A (0, 0) point adds nothing and returns whatever the marker field holds at that moment.
		if (point.latitude == 0 && point.longitude == 0) {

		} else {
			marker = (Marker) aMap.addMarker(new MarkerOptions().position(
					point).draggable(true).
					icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei)));
		}
		return marker;
	}

	/**
	 * 移动到指定位置 如果lat lng 均为0，表示以定位设备的位置为移动位置，否则移动到指定位置
	 */
	final void moveToLocation(double latitude, double longitude) {
		// Only both values being exactly 0 selects the device position; a point with just one zero
		// coordinate is used as given.
		if (latitude == 0 && longitude == 0) {
			latLng = LocationMobileAMapUtil.getLatLng();
		} else {
			latLng = new LatLng(latitude, longitude);
		}

		// The camera target is read before the animation starts, so the new marker is created at
		// the old centre and only then pinned to screen pixels.
		LatLng mapCenter = aMap.getCameraPosition().target;

		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom),animDuration,null);
		if (marker != null)
			marker.remove();
		// 在地图上标记当前点
		marker = addMarker(mapCenter);
		// Holds the marker to a screen spot: on a 1080x1920 screen it sits at (540, 945), 15
		// pixels above centre. It stays there while the map moves, so getPosition reports the map
		// point beneath it.
		marker.setPositionByPixels(screenWidth / 2, screenHeight / 2 - 15);
	}
	
	BroadcastReceiver wifiReceiver = new AmendMapReceiver(this);

	private void submitWifiLocation(){
			// Without a network, saving stops here with a toast and no progress dialog.
			if (!SocketUtils.hasNetwork(this)) {
				Toast.makeText(this, getString(R.string.err_network),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			//包装wifi
			wifis = new ArrayList<WiFiData>();
			wifis.clear();
			// The Wi-Fi list comes from the default wearer's cached location entry, keyed by IMEI;
			// a missing wearer or entry leaves the list empty.
			if(wearer!=null&&LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei)!=null){
				wifis = LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).wifis;
			}			
			
			if (wifis == null || wifis.size() <= 0) {
				Toast.makeText(this,getString(R.string.amendwifi_hint),Toast.LENGTH_SHORT).show();
			} else {
				// A marker at latitude 0 or longitude 0 sends nothing and shows nothing.
				if(marker.getPosition().latitude == 0 || marker.getPosition().longitude == 0){
					
				}else{
					progressDialog = new CustomProgressDialog(this).
							createDialog(R.drawable.refresh_normal).
							setMessage(getString(R.string.insure_hint_joining));
					progressDialog.show();
					
					//发送wifi定位信息包
					SocketManager.addTrackerWifiLocPkg(wearer.imei, marker.getPosition().latitude, marker.getPosition().longitude, wifis);
				}
			}
	}
	
	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	/**
	 * 地图移动结束后调用此接口
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		// Called after every pan or zoom, including the animation that moveToLocation starts.
		new Thread(new GetLocThread()).start();
		// 保持最新的缩放倍数
		zoom = aMap.getCameraPosition().zoom;
	}

	@Override
	public void onClick(View v) {
		// The back arrow closes the screen and the save text submits. The address field or the
		// search icon opens SearchDialog with the current cityCode.
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			exitActivity();
		} else if (v.getId() == R.id.ivTitleBtnRightText) {
			submitWifiLocation();
		} else if (v.getId() == R.id.loc_posi_address || v.getId() == R.id.loc_posi_img) {
			//打开搜索弹出框
			new SearchDialog(this).createDialog(cityCode, new AmendAMapSearchListener(this)).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amend_location);
		
		initView();
		// The MapView must get onCreate before initData calls getMap; onResume, onPause,
		// onSaveInstanceState and onDestroy are forwarded to it below.
		mapView.onCreate(savedInstanceState);
		initData();
		
		registerActionReceiver();
		// Added to the shared AppUtils.activityS list here and removed again in onDestroy.
		AppUtils.activityS.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

		unregisterReceiver(wifiReceiver);
		AppUtils.activityS.remove(this);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.exitActivity();
			// Returns false after finishing, so the back press is handled by exitActivity rather
			// than by the superclass.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	//地图单击监听
	@Override
	public void onMapClick(LatLng latLng) {
		// 如果是首次点击则移动中心点
		if (initialMapClick)
			moveToLocation(initLat,initLng);
		initialMapClick = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
        MobclickAgent.onPageEnd("LU");
        MobclickAgent.onPause(this);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
		// Only result code 1000 updates the screen; any other code leaves the address box and
		// cityCode unchanged.
		if (i == 1000) {
			if(regeocodeResult != null&&regeocodeResult.getRegeocodeAddress() != null&&
					regeocodeResult.getRegeocodeAddress().getFormatAddress() != null&&
					regeocodeResult.getRegeocodeAddress().getFormatAddress() != null){
				address = regeocodeResult.getRegeocodeAddress()
						.getFormatAddress();
				addressInput.setText(address);
				// Moves the cursor to the end of the trimmed text; for example, a 12-character
				// address with no outer spaces puts it at 12.
				addressInput.setSelection(addressInput.getText()
						.toString().trim().length());
				cityCode = regeocodeResult.getRegeocodeAddress().getCityCode();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
        MobclickAgent.onPageStart("LU");
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}


	@Override
	public void onTouch(MotionEvent motionevent) {
		// Any touch, even one that doesn't move the map, switches reverseGeocode to the marker
		// position for the rest of the activity's life.
		autoLocate = false;
	}

}
