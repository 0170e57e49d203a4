/*
 * Shows a wearer's alert area (a geofence polygon) on a Google map. It lets the user draw a new
 * area with a finger, name it, and send it over the long socket as a new or updated area. It also
 * switches the area on and off. onCreate checks Play services, then loads the wearer from LoveSdk
 * and builds the views and map. loadInitialData then asks the watch for its location and area
 * list, and the broadcast receiver answers each reply by reloading alertAreas or the position and
 * calling refreshAreaView. Drawing runs from the title button to showNameDialog, enterEditMode,
 * onDrawEnd, the confirm dialog, doOk and then convertAndSubmit. The switch state is saved per
 * wearer under "key_area_on" and is also sent to the server by setAreaSwitch.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.DPoint;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.RoundBGRelativeLayout;
import com.teldalia.kt.res.widget.DrawAreaView;
import com.teldalia.kt.res.widget.OnDrawAreaListener;
import com.teldalia.kt.res.widget.SelectPopupWindow;
import com.teldalia.kt.utils.AreaLine;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapManager;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for title and switch clicks, the confirm dialog's two buttons, the draw overlay's
 * callbacks and map clicks. Of the map gestures, only the long press does anything.
 */
public class SettingAreaGMapActivity extends CustomTitleBarActivity implements View.OnClickListener, MyDialog.OnMyDialogListener, OnDrawAreaListener,
		GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

	private RoundBGRelativeLayout mObjectIcon;
	private TextView mObjectName;
	/**
	 * Last known tracker position. When both values are 0, moveToCurrentLocation falls back to the
	 * phone's own position from LocationMobileGMapUtil.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Used for every camera move. refreshAreaView also passes it as the padding argument of
	 * newLatLngBounds.
	 */
	private int zoomLevel = 15;			// 缩放级别
	private LatLng currentPosition;		// 设置初始地图位置
	
	/**
	 * Decides whether the title button edits the existing area or adds a new one, and whether the
	 * name dialog shows the current name. refreshAreaView and doOk set it; enterEditMode clears
	 * it.
	 */
	boolean haveArea = false;			// 是否有围栏
	boolean isDrawCom = false;			// 是否绘制完成
	/**
	 * Filled only by the receiver from the trackerData cache. Until a reply arrives it is null,
	 * and refreshAreaView draws no polygon.
	 */
	List<AlertArea> alertAreas;
	/**
	 * Shown while a socket reply is awaited. The receiver closes it on any area or location reply.
	 */
	CustomProgressDialog animalDialog;	// 发送指令等待进度框

	private LatLng centerPoint;			// 围栏中心点
	private LatLngBounds bounds;		// 设置所有maker显示在当前可视区域地图中
	
	String areaName;
	
	MyDialog nameDialog;
	private MyDialog mDialogue;
	private Marker marker;				// 首次打开定位的标记点
	DrawAreaView drawAreaView;

	private MapView mapView;
	private GoogleMap googleMap;
	/**
	 * The polygon being built. onDrawEnd adds the drawn vertices and doOk submits them.
	 * drawPolygon replaces it with a fresh object for each saved area, and clearDrawing empties
	 * its points.
	 */
	private PolygonOptions polyOp;
	private LocTypeData mLocData;
	
	private String mWearerName,mWearerId;
	Wearer mWearer;
	/**
	 * Shared result of isPointInArea. It keeps its previous value when the tested polygon has no
	 * vertices.
	 */
	private boolean ifGPSInPolygon = true;
	/**
	 * Rebuilt on each submit as a list of [latitude, longitude] pairs.
	 */
	private List<List<Double>> pointsList = new ArrayList<List<Double>>();
	List<WearerPara> mWearerParas = new ArrayList<WearerPara>();
	/**
	 * Holds at most one polygon, because drawPolygon clears it before adding. showAreaMenu runs
	 * its hit test against it.
	 */
	private List<PolygonOptions> polygonList = new ArrayList<PolygonOptions>();
	String selectedAreaName;
	/**
	 * Stays "0" until refreshAreaView or showAreaMenu copies the first area's id. The update and
	 * enable packets carry it.
	 */
	String areaId="0";
	int areaIndex = 0;
	
	/**
	 * Index in polygonList of the polygon that was long-pressed. Being static, it is shared across
	 * instances.
	 */
	public static int mSeleIndex;
	
	/**
	 * Turns stored pairs into LatLng in the same order. Index 0 is latitude and index 1 longitude,
	 * so [22.5, 114.0] becomes LatLng(22.5, 114.0). Each inner list needs at least two values.
	 */
	private List<LatLng> toLatLngList(List<List<Double>> data){
		List<LatLng> latlngList = new ArrayList<LatLng>();
		latlngList.clear();
		for (int i=0;i<data.size();i++) {
			latlngList.add(new LatLng(data.get(i).get(0),data.get(i).get(1)));
		}
		return latlngList;
	}
	
	/**
	 * Receives socket replies relayed as broadcasts. An intent carrying a non-empty imei for
	 * another wearer is dropped; one with no imei is handled.
	 */
	BroadcastReceiver areaReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String imei = intent.getStringExtra("imei");
			if (!TextUtils.isEmpty(imei) && !imei.equals(mWearer.imei)) {
				return;
			}
			// Area get, set, update and delete replies all close the progress dialog and redraw
			// from the cache.
			if ("com.teldalia.kt.alertareaget".equals(action) || "com.teldalia.kt.alertareaset".equals(action)
					|| "com.teldalia.kt.alertareaupdate".equals(action) || "com.teldalia.kt.alertareadel".equals(action)) {
				if (animalDialog != null && animalDialog.isShowing()) {
					animalDialog.dismiss();
				}
				// A new area has its id only in the set reply; it is switched on with it, as in
				// SettingAreaReceiver, when the wearer holds that id.
				if ("com.teldalia.kt.alertareaset".equals(action) && "0".equals(intent.getStringExtra("status"))
						&& mWearer.areas != null && mWearer.areas.size() > 0) {
					SocketManager.addAlertAreaEnableSetPkg(mWearerId, mWearer.areas.get(0).id, true);
				}
				// Areas are read back from trackerData rather than from the intent, so the redraw
				// shows whatever the SDK stored for this wearer id.
				alertAreas = LoveSdk.getLoveSdk().trackerData.getAlertAreas(mWearer.id);
				refreshAreaView();
			} else if ("com.teldalia.kt.wearerparaquery".equals(action) || "com.teldalia.kt.wearerparapush".equals(action)) {
				WearerPara para = intent.getParcelableExtra("wearerPara");
				if (para != null) {
					mWearerParas.add(para);
				}
			} else if ("com.teldalia.kt.trackerldpush".equals(action) || "com.teldalia.kt.trackerldget".equals(action)) {
				if (animalDialog != null && animalDialog.isShowing()) {
					animalDialog.dismiss();
				}
				if (LoveSdk.getLoveSdk().trackerLocs != null
						&& LoveSdk.getLoveSdk().trackerLocs.get(mWearer.imei) != null) {
					mLocData = LoveSdk.getLoveSdk().trackerLocs.get(mWearer.imei).loc;
					latitude = mLocData.getLat();
					longitude = mLocData.getLon();
					refreshAreaView();
				}
			}
		}
	};
	
	/**
	 * Runs in onCreate before loadInitialData sends any request, so replies to those requests
	 * reach areaReceiver. It runs even when the activity then finishes, and onDestroy unregisters
	 * it.
	 */
	private void registerActionReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.teldalia.kt.alertareaget");
		mFilter.addAction("com.teldalia.kt.alertareaset");
		mFilter.addAction("com.teldalia.kt.alertareaupdate");
		mFilter.addAction("com.teldalia.kt.wearerparaquery");
		mFilter.addAction("com.teldalia.kt.wearerparapush");
		mFilter.addAction("com.teldalia.kt.trackerldpush");
		mFilter.addAction("com.teldalia.kt.alertareadel");
		mFilter.addAction("com.teldalia.kt.trackerldget");
		registerReceiver(areaReceiver, mFilter);
	}

	/**
	 * Saves the switch state for this wearer, then tells the server. The saved entry maps the imei
	 * to the imei with the status appended: for imei "X" and status 1 it stores "X" to "X1". The
	 * packet goes out only when isLocal is false and both ids are non-empty. Because areaId
	 * defaults to "0", it can be sent before an area is known. Switching on also calls
	 * syncWorkMode.
	 */
	private void setAreaSwitch(int status) {
		List<Map<String, String>> onOffSwitchs = new ArrayList<Map<String,String>>();
		Map<String, String> imeiOnOff = new HashMap<String, String>();
		// After the put below, imeiOnOff holds one entry, so the loaded list is replaced and only
		// this wearer's entry is saved.
		onOffSwitchs = Utils.getPositionInfo(SettingAreaGMapActivity.this,mWearer.id,"key_area_on");
		imeiOnOff.clear();
		imeiOnOff.put(mWearer.imei, mWearer.imei+status);
		if (imeiOnOff!=null && imeiOnOff.size()>0) {
			onOffSwitchs.clear();
			onOffSwitchs.add(imeiOnOff);
		}
		Utils.savePositionInfo(SettingAreaGMapActivity.this,mWearer.id, onOffSwitchs, "key_area_on");
		if (!isLocal && !TextUtils.isEmpty(mWearerId) &&(!TextUtils.isEmpty(areaId))) {
			if (status==1) {
				SocketManager.addAlertAreaEnableSetPkg(mWearerId, areaId, true);
				// 启动能够定位的模式
				syncWorkMode();
			}else {
				SocketManager.addAlertAreaEnableSetPkg(mWearerId, areaId, false);
			}
		}
	}
	
	/**
	 * Nothing else runs if Play services are unavailable. loadWearer must come before initViews,
	 * which reads the name and gender. loadInitialData needs onOffSwitch from initViews and
	 * googleMap from initMap.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_area);
		registerActionReceiver();
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(status != ConnectionResult.SUCCESS){
			Toast.makeText(this, getString(R.string.not_support_gms), Toast.LENGTH_LONG).show();
			finish();
		}else{
			loadWearer();
			initViews();
			initMap(savedInstanceState);
			loadInitialData();
			
			AppUtils.activityS.add(SettingAreaGMapActivity.this);
		}
	}
	
	/**
	 * Builds the MapView in code and adds DrawAreaView after it in the same FrameLayout, so the
	 * overlay sits on top and takes touches once enabled. Drawing stays off until enterEditMode.
	 * Any exception here is swallowed.
	 */
	private void initMap(Bundle savedInstanceState){
		try{
			FrameLayout mapLayout = (FrameLayout) findViewById(R.id.setingarea_gmap_fl);
			mapView = new MapView(this);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1);
			mapView.setLayoutParams(params);
			// The MapView must receive onCreate with the saved state before use. onResume, onPause
			// and onDestroy forward the other lifecycle calls.
			mapView.onCreate(savedInstanceState);
			mapLayout.addView(mapView);

			MapManager manager = new MapManager(this,true);
			googleMap = manager.initGoogleMap(mapView, 1,false);			
			
			drawAreaView = new DrawAreaView(this);
			drawAreaView.setEnable(false);
			drawAreaView.setOnDrawAreaListener(this);
			mapLayout.addView(drawAreaView);
			googleMap.setOnMapClickListener(this);
			googleMap.setOnMapLongClickListener(this);
			
			polyOp = new PolygonOptions();
			polyOp.strokeColor(Color.BLACK).fillColor(0x2A0000FF).strokeWidth(6);
			polyOp.getPoints().clear();
		}catch (Exception e) {
			
		}
	}
	
	private void setCenterPoint(LatLng point){
		centerPoint = point;
	}
	
	/**
	 * Adds a marker with the wearer's head image. For a null point or for (0, 0) it adds nothing
	 * and returns the marker field unchanged.
	 */
	private Marker addLocationMarker(LatLng latlng) {
		if(latlng != null && (latlng.latitude != 0 || latlng.longitude != 0)){
			MarkerOptions options = new MarkerOptions().position(latlng)
					.icon(BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(SettingAreaGMapActivity.this,LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().wearer.getWearerId()))));
			marker = googleMap.addMarker(options);
		}	
		return marker;
	}

	/**
	 * Asks the watch for its position when the cache has no entry or holds (0, 0); the redraw then
	 * follows from the trackerldget reply. Otherwise it redraws at once. The area list is
	 * requested only when the wearer has areas, using the first area's id. A saved switch value
	 * other than 0 or 1 leaves the image unchanged.
	 */
	private void loadInitialData() {
		// Built only for what its constructor does; the instance is not kept.
		new LocationMobileAMapUtil(this); // 生成地址类

		if (LoveSdk.getLoveSdk().trackerLocs != null
				&& LoveSdk.getLoveSdk().trackerLocs.get(mWearer.imei) != null) {
			mLocData = LoveSdk.getLoveSdk().trackerLocs.get(mWearer.imei).loc;
			latitude = mLocData.getLat();
			longitude = mLocData.getLon();

			// 没有位置时向手表请求定位
			if (latitude == 0 && longitude == 0) {
				SocketManager.addTrackerLDGetPkg(mWearer.imei);
			} else {
				refreshAreaView();
			}
		} else {
			SocketManager.addTrackerLDGetPkg(mWearer.imei);
		}

		if (LoveSdk.getLoveSdk().wearer.areas != null&& LoveSdk.getLoveSdk().wearer.areas.size()>0) {
			animalDialog = new CustomProgressDialog(SettingAreaGMapActivity.this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
			animalDialog.show();
			SocketManager.addAlertAreaGetPkg(LoveSdk.getLoveSdk().wearer.areas.get(0).id);
		}

		if (Utils.getPositionkey(this, mWearer.id,mWearer.imei, 0, "key_area_on")==1) {
			onOffSwitch.setImageResource(R.drawable.kaiguan_kai);
		}else if (Utils.getPositionkey(this, mWearer.id,mWearer.imei, 0, "key_area_on")==0) {
			onOffSwitch.setImageResource(R.drawable.kaiguan_guan);
		}
	}

	/**
	 * Adds one area's polygon and appends the centre of its bounding box to areaPoints. For
	 * vertices (10,20), (12,26) and (11,22), latitude spans 10 to 12 and longitude 20 to 26, so
	 * the centre is (11,23). Seeding the minima and maxima from the first vertex lets negative
	 * coordinates work. An empty list leaves the centre at (0,0).
	 */
	private void drawPolygon(List<LatLng> pointList){
		// 初始化多边形
		polyOp = new PolygonOptions();
		polyOp.strokeColor(Color.BLACK).fillColor(0x2A0000FF).strokeWidth(6);
		polyOp.getPoints().clear();
		
		boolean isFirst = true;
		double maxLat = 0;
		double minLat = 0;
		double maxLog = 0;
		double minLog = 0;
		
		for (LatLng tmpLat : pointList) {
			polyOp.add(tmpLat);
			if (isFirst) {
				maxLat = minLat = tmpLat.latitude;
				maxLog = minLog = tmpLat.longitude;
				isFirst = false;
			}
			if (tmpLat.latitude > maxLat) {
				maxLat = tmpLat.latitude;
			}
			
			if (tmpLat.latitude < minLat) {
				minLat = tmpLat.latitude;
			}
			
			if (tmpLat.longitude > maxLog) {
				maxLog = tmpLat.longitude;
			}
			
			if (tmpLat.longitude < minLog) {
				minLog = tmpLat.longitude;
			}
		}
		
		// polygonList is cleared on every call, so after several areas it holds only the last one.
		if(polyOp != null){
			polygonList.clear();
			polygonList.add(polyOp);
			googleMap.addPolygon(polyOp);
		}
		
		double centrelatitude = (maxLat + minLat) / 2;
		double centrelongitude = (minLog+maxLog)/2;
		Log.e("tag","移动到中点："+centrelatitude+"，"+centrelongitude);
		setCenterPoint(new LatLng(centrelatitude,centrelongitude));			
		areaPoints.add(new LatLng(centrelatitude,centrelongitude));
	}
	
	/**
	 * Snapshots the current wearer from LoveSdk. It must run before anything reads mWearer,
	 * mWearerName or mWearerId.
	 */
	private void loadWearer() {
		mWearer = LoveSdk.getLoveSdk().wearer;
		mWearerName = mWearer.getWearerName();
		mWearerId = mWearer.getWearerId();
	}

	ImageView onOffSwitch;
	
	/**
	 * Hit-tests the long-pressed point against each polygon in polygonList. On a hit, the area
	 * name and areaId are taken from the first alert area, and a popup offering an update opens at
	 * the bottom of set_area_rl.
	 */
	private void showAreaMenu(LatLng point){
		for (int i = 0; i < polygonList.size(); i++) {
			PolygonOptions polyOp = polygonList.get(i);
			ifGPSInPolygon = isPointInArea(polyOp.getPoints(),point);
			if (ifGPSInPolygon) {
				mSeleIndex = i;
				selectedAreaName = alertAreas.get(0).name;
				areaId = alertAreas.get(0).areaID;
				popupWindow = new SelectPopupWindow(SettingAreaGMapActivity.this, popupClickListener, selectedAreaName);
				popupWindow.showAtLocation((View) findViewById(R.id.set_area_rl),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	/**
	 * 转换经纬度数据并递增到list集合中
	 * @param polygonPoints
	 */
	private void convertAndSubmit(List<LatLng> polygonPoints){
		// Each vertex becomes a two-element list [latitude, longitude], the layout toLatLngList
		// reads back, so LatLng(22.5, 114.0) becomes [22.5, 114.0].
		pointsList = new ArrayList<List<Double>>();		// 多边形顶点数组
		pointsList.clear();			
		for (int i = 0; i < polygonPoints.size(); i++) {
			List<Double> tmpList = new ArrayList<Double>();			
			tmpList.add(0, polygonPoints.get(i).latitude);
			tmpList.add(1, polygonPoints.get(i).longitude);
			pointsList.add(tmpList);
		}

		sendAreaToServer(pointsList);
	}
	
	/**
	 * 将围栏数据发送给服务器
	 * @param pointsArr
	 */
	private void sendAreaToServer(List<List<Double>> pointsArr){
		// When isUpdate is true, the current areaId is sent with an update packet. When it is
		// false, a set packet with id "0" creates a new area, and its real id comes back in the
		// set reply that the receiver handles.
		animalDialog = new CustomProgressDialog(SettingAreaGMapActivity.this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.love_area_setingmessage));
		animalDialog.show();
		// The area name comes from the name dialog, and the points come from polyOp via
		// convertAndSubmit.
		if (isUpdate) {
			SocketManager.addAlertAreaUpdatePkg(mWearerId,areaId, areaName, pointsArr);
		}else {
			SocketManager.addAlertAreaSetPkg(mWearerId,"0", areaName, pointsArr);
		}

		// 保存围栏之后开关自动打开
		if (Utils.getPositionkey(this, mWearer.id,mWearer.imei, 0, "key_area_on")==0) {
			setAreaSwitch(1);
			onOffSwitch.setImageResource(R.drawable.kaiguan_kai);
			// 关闭围栏时，查询一次LOCSWH情况
			LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(mWearer.imei,"locSwh");
		}else{
			// 启动能够定位的模式
			syncWorkMode();
		}
	}
	
	/**
	 * Centres of the drawn areas, one per drawPolygon call. refreshAreaView resets it before
	 * drawing.
	 */
	private List<LatLng> areaPoints = new ArrayList<LatLng>();
	
	/**
	 * Only the updateArea button acts. It enters update mode, clears the map and asks for a name,
	 * the same path as editing from the title button. Any other button only closes the popup.
	 */
	private View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			if (v.getId() == R.id.updateArea) {
				isUpdate = true;
				clearDrawing();
				showNameDialog();
			}
		}
	};
	
	/**
	 * 判断点是否在围栏中
	 * @param polygon 需要检测的多边形
	 * @param point 点
	 * @return true在，false不在
	 */
	public boolean isPointInArea(List<LatLng> polygon,LatLng point){
		// Scales degrees by 1E06 and truncates to int, so 31.2345678 becomes 31234567. Even 180
		// degrees gives 180000000, which fits in an int. AreaLine's result -1 counts as outside
		// and any other value as inside. An empty polygon leaves ifGPSInPolygon unchanged.
		List<DPoint> polygonDArr = new ArrayList<DPoint>();		// 多边形顶点数组
		for (int i = 0; i < polygon.size(); i++) {
			int x = (int) (polygon.get(i).latitude * 1E06);
			int y = (int) (polygon.get(i).longitude * 1E06);
			polygonDArr.add(new DPoint(x, y));
		}
		if (polygonDArr != null && polygonDArr.size() != 0) {
			int xT = (int) (point.latitude * 1E06);
			int yT = (int) (point.longitude * 1E06);
			int ifIn = AreaLine.isPointInPolygon(new DPoint(xT, yT), polygonDArr.toArray(new DPoint[polygonDArr.size()]));
			if (ifIn==-1) {
				ifGPSInPolygon = false;
			}else {
				ifGPSInPolygon = true;
			}
		}
		return ifGPSInPolygon;
	}
	
	/**
	 * True sends an update packet with areaId; false creates a new area. onClick and the popup set
	 * it.
	 */
	boolean isUpdate = true;
	/**
	 * When true, setAreaSwitch only saves locally. refreshAreaView resets it to false whenever
	 * areas are shown.
	 */
	boolean isLocal = false;
	SelectPopupWindow popupWindow;

	/**
	 * The head image falls back to a default when none is cached: gender 0 picks the girl picture.
	 * The lookup sits in a try block, so a failure also leads to a default.
	 */
	private void initViews(){
		setTitle(getString(R.string.love_area_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_add));
		rightText.setOnClickListener(this);

		RelativeLayout mWearerRl = (RelativeLayout) findViewById(R.id.setarea_object_rl);
		mWearerRl.setOnClickListener(this);
		mObjectIcon = (RoundBGRelativeLayout) findViewById(R.id.setarea_object_icon);
		Bitmap bitmap = null;
		try {
			bitmap = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().wearer.getWearerId());
		} catch (Exception e) {
		}
		if(bitmap != null)
			mObjectIcon.setBGBitmap(bitmap);
		else if(mWearer != null && mWearer.gender == 0){
			mObjectIcon.setBGResource(R.drawable.picture_photo_girl);
		}else{
			mObjectIcon.setBGResource(R.drawable.picture_photo);
		}
		mObjectName = (TextView) findViewById(R.id.setarea_object_name);
		mObjectName.setText(mWearerName);
		
		onOffSwitch = (ImageView) findViewById(R.id.setarea_object_onoff);
		onOffSwitch.setOnClickListener(this);
	}

	/**
	 * 地图回到初始位置
	 */
	final void moveToCurrentLocation() {
		if (!preserveMap)
			googleMap.clear();
		
		if (latitude == 0 && longitude == 0) {
			currentPosition = LocationMobileGMapUtil.getLatLng();
		} else {
			currentPosition = new LatLng(latitude, longitude);
		}
		
		centerPoint = currentPosition;

		if (marker != null) {
			marker.remove();
		}
		
		marker = addLocationMarker(currentPosition);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, zoomLevel));
		preserveMap = false;
	}
	
	/**
	 * When true, the next moveToCurrentLocation skips clearing the map once, then resets it.
	 */
	boolean preserveMap = false;

	/**
	 * 根据围栏数据刷新查看围栏界面中各元素
	 */
	final void refreshAreaView() {
		try {
			moveToCurrentLocation();
			if (alertAreas != null && alertAreas.size() > 0) {
				selectedAreaName = alertAreas.get(0).name;
				areaId = alertAreas.get(0).areaID;
				areaPoints = new ArrayList<LatLng>();
				for (int i = 0; i < alertAreas.size(); i++) {
					drawPolygon(toLatLngList(alertAreas.get(i).cors));
				}
				for (int i = 0; i < alertAreas.size(); i++) {
					bounds = new LatLngBounds.Builder().include(areaPoints.get(i)).build();
				}
				googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
				googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, zoomLevel));
				mObjectName.setText(mWearerName+"\n"+getString(R.string.love_area_seting));
				rightText.setText(getString(R.string.btn_edit));
				haveArea = true;
				Utils.getPositionkey(this, mWearer.id,mWearer.imei, 0, "key_area_on");
				
				// Enabled maps to 1 and disabled to 0, the same encoding stored under
				// "key_area_on".
				int status = 0;
				if (alertAreas.get(0).enabled) {  // 开启状态为1，关闭状态为0
					status = 1;
				}
				setAreaSwitch(status);
				if (status==1) {
					onOffSwitch.setImageResource(R.drawable.kaiguan_kai);
				}else{
					onOffSwitch.setImageResource(R.drawable.kaiguan_guan);
				}
				
				isLocal = false;
			} else {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, zoomLevel));
				mObjectName.setText(mWearerName+"\n"+getString(R.string.love_area_setinghint));
				rightText.setText(getString(R.string.btn_add));
				haveArea = false;
			}
		} catch (Exception e) {
		}
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, zoomLevel));
	}

	/**
	 * 清除绘制的多边形
	 */
	final void clearDrawing() {
		googleMap.clear();
		polyOp.getPoints().clear(); // 清除多边形顶点
		if (marker != null) {
			marker.remove();
		}

		if (currentPosition != null) {
			marker = addLocationMarker(currentPosition);
		}
	}

	/**
	 * 获取围栏名称输入对话框
	 */
	final void showNameDialog() {
		String mHintString = getString(R.string.love_area_namehint);
		if (haveArea) {
			mHintString = getString(R.string.love_area_name) + "  "+ selectedAreaName;
		}
		nameDialog = new MyDialog(this).createDialog(mHintString);
		if (haveArea) {
			nameDialog.setEditTextHint(getString(R.string.love_area_namehint4));
		}
		nameDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
			@Override
			public void doOk() {
				areaName = nameDialog.getEditText();
				if (!TextUtils.isEmpty(areaName)) {
					// 输入名称后进入绘制状态
					enterEditMode();
				}
			}

			@Override
			public void doCancel() {
				areaName = "";
			}
		});
		nameDialog.show();
	}

	/**
	 * 进入围栏编辑态, 激活绘制窗口
	 */
	final void enterEditMode() {

		haveArea = false;
		rightText.setText(getString(R.string.btn_cancel));
		mObjectName.setText(mWearerName + "\n"+ getString(R.string.love_area_setinghint));
		drawAreaView.setEnable(true);  // 此处开放绘制功能
	}

	private void exitActivity() {
		finish();
	}
	
	/**
	 * Runs only for trackers where FunUtils.isOpenFrequentlyPosition is true. It reads
	 * sleepPeriod, locMode and locInterval from cached settings, defaulting to mode "0" and an
	 * interval of 300 seconds. It sends the wzgz kq command and a work-mode packet, then marks
	 * locSwh as 1 locally.
	 */
	private void syncWorkMode(){
		if(mWearer != null && FunUtils.isOpenFrequentlyPosition(mWearer.imei)){		// 是否支持高频定位
			
			String periodStart = "";
			String periodEnd = "";
			String periodStr ="00010600";
		
			String interval = String.valueOf(300);
			String mode = "0";
			List<WearerPara> paras = LoveSdk.getLoveSdk().trackerData.getWearerSets(mWearer.imei);     // 获取手表相关设置  
			if (paras != null && paras.size() > 0) {
				for (WearerPara para : paras) {
					if (para.key.equals("sleepPeriod")){		// 勿扰模式
						periodStr = para.value;
					}
					if (para.key.equals("locMode")){			// 定位方式
						mode = para.value;
					}
					if (para.key.equals("locInterval")){		// 定位时长,由分钟转为秒
						// Minutes become seconds, so "5" gives "300". A non-numeric value throws
						// NumberFormatException.
						interval = String.valueOf(Integer.parseInt(para.value) * 60);
					}
				}
			}else{
				mode = "0";
			}
			
			boolean enable = false;							// 勿扰是否打开
			if (LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(mWearer.imei,"sleepPeriod") == 1) {				
				enable = true;
			}
			
			// Split only when exactly 8 characters long, e.g. "22000700" gives "2200" and "0700";
			// otherwise both stay empty.
			if (periodStr.length() == 8) {
				periodStart = periodStr.substring(0, 4);
				periodEnd = periodStr.substring(4, 8);
			}
			
			// Passed only to the week-repeat packet below.
			QuietTime locRepeat = new QuietTime(0, 1, "0000", "2359", "1111111");

			String content = "kt*wzgz*kq*"+mWearer.imei+"*";
			SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ, mWearer.imei, content);
			if(FunUtils.isTrackerSupportWeekRepeat(mWearer.imei)){
				SocketManager.addSetWorkModeHVPkg(mWearer.imei,mode,interval,periodStart,periodEnd,enable,true,locRepeat);
			}else{
				SocketManager.addSetWorkModePkg(mWearer.imei,mode,interval,periodStart,periodEnd,enable);
			}								
			
			LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(mWearer.imei, "locSwh", "1", -1);		// 将定位启动状态修改为1
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnRightText) {
			if (haveArea) {
				String cancelText = getResources().getString(R.string.btn_cancel);
				String currentText = ((TextView) findViewById(v.getId())).getText().toString().trim();
				if (currentText.equals(cancelText))
				{
					drawAreaView.clear();
					refreshAreaView();
					drawAreaView.setEnable(false);
				}else
				{
					isUpdate = true;  // 进入围栏编辑状态
					clearDrawing();
					showNameDialog();  // 输入围栏编辑名称
				}
			} else {
				String cancelText = getResources().getString(R.string.btn_cancel);
				String currentText = ((TextView) findViewById(v.getId())).getText().toString().trim();
				if (currentText.equals(cancelText))
				{
					drawAreaView.clear();
					refreshAreaView();
					drawAreaView.setEnable(false);
				}else 
				{	
					isUpdate = false;
					
					showNameDialog();						
				}													
			}
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			exitActivity();
		}else if (v.getId() == R.id.setarea_object_onoff) {
			if (alertAreas!= null && alertAreas.size() > 0) {
				if (Utils.getPositionkey(this, mWearer.id,mWearer.imei, 0, "key_area_on")==0) {
					if (!LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(LoveSdk.getLoveSdk().wearer.imei,"locSwh")) {
						// 如果开启高频定位,高频定位默认开启时进入围栏提示开启勿扰
						if(!FunUtils.isOpenFrequentlyPosition(mWearer.imei)){
							onOffSwitch.setImageResource(R.drawable.kaiguan_kai);
							Toast.makeText(this, getString(R.string.set_hint_area_on), Toast.LENGTH_SHORT).show();	
							setAreaSwitch(1);
						}else{
							final MyDialog areaOnOff = new MyDialog(this).createDialog(getString(R.string.dialog_title),getString(R.string.love_area_setonhint));
							areaOnOff.setMyDialogListener(new MyDialog.OnMyDialogListener() {
								
								@Override
								public void doOk() {
									setAreaSwitch(1);//打开围栏开关
									onOffSwitch.setImageResource(R.drawable.kaiguan_kai);
									areaOnOff.dismiss();
								}
								
								@Override
								public void doCancel() {
									
								}
							});
							areaOnOff.show();
						}
					}else if (Utils.getPositionkey(this, mWearer.id,mWearer.imei, 0, "key_area_on")==1) {
						onOffSwitch.setImageResource(R.drawable.kaiguan_guan);
						setAreaSwitch(0);
						Toast.makeText(this, getString(R.string.set_hint_area_off), Toast.LENGTH_SHORT).show();
					}else {
						if (Utils.getPositionkey(this, mWearer.id,mWearer.imei, 0, "key_area_on")==0) {
							onOffSwitch.setImageResource(R.drawable.kaiguan_kai);
							Toast.makeText(this, getString(R.string.set_hint_area_on), Toast.LENGTH_SHORT).show();	
							setAreaSwitch(1);
						}	
					}
				}else {
					if (Utils.getPositionkey(this, mWearer.id,mWearer.imei, 0, "key_area_on")==1) {
						onOffSwitch.setImageResource(R.drawable.kaiguan_guan);
						setAreaSwitch(0);
						Toast.makeText(this, getString(R.string.set_hint_area_off), Toast.LENGTH_SHORT).show();
					}
				}
			}else {
				// With no area loaded there is nothing to switch, so only a hint is shown.
				Toast.makeText(this, getString(R.string.love_area_sizehint3), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mapView != null)
			mapView.onDestroy();
		
		if (areaReceiver!=null) {
			unregisterReceiver(areaReceiver);
		}
		AppUtils.activityS.remove(SettingAreaGMapActivity.this);
	}

	/**
	 * Sends the "cxwz" location query command for the current wearer. Exceptions are only printed.
	 */
	public class LocObjectThread implements Runnable {
		@Override
		public void run() {
			try {

				String CMD_WZ = "cxwz";
				String content = "kt*cxwz*" + mWearer.imei + "*";
				// 发送定位指令
				SocketManager.addCMDSendPkg(CMD_WZ, mWearer.imei, content);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onPageStart("E");
		MobclickAgent.onResume(SettingAreaGMapActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("E");
		MobclickAgent.onPause(SettingAreaGMapActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doCancel() {
		if (mDialogue.isShowing() && mDialogue != null) {
			mDialogue.dismiss();
		}

		clearDrawing();

		rightText.setText(getString(R.string.btn_cancel));
		mObjectName.setText(mWearerName + "\n"+ getString(R.string.love_area_setinghint));
		drawAreaView.setEnable(true);  // 此处开放围栏绘制功能
	}
	
	@Override
	public void doOk() {
		if (mDialogue.isShowing() && mDialogue != null) {
			mDialogue.dismiss();
		}
		convertAndSubmit(polyOp.getPoints());  // 转换并发送围栏
		haveArea = true;
		rightText.setText(getString(R.string.btn_edit));
		drawAreaView.setEnable(false);  // 关闭围栏绘制功能
	}

	@Override
	public void onDrawCancel() {
		drawAreaView.clear();
		Toast.makeText(this, getString(R.string.love_area_cancel), Toast.LENGTH_SHORT).show();
		clearDrawing();
	}

	/**
	 * 绘制完成后，回调
	 * 
	 * @param points
	 *            绘制多边形时手指在屏幕上经过的坐标
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDrawEnd(ArrayList<DrawAreaView.Position> points) {
		drawAreaView.clear();
		drawAreaView.setEnable(false);

		clearDrawing();
		// 将屏幕坐标转换为经纬度坐标
		Projection projection = googleMap.getProjection();
		for (DrawAreaView.Position position : points) {
			LatLng latlng = projection.fromScreenLocation(new Point(position.x,position.y));

			polyOp.add(latlng);
			Log.i("tag", "经度==" + latlng.latitude + "  纬度==" + latlng.longitude);
		}

		googleMap.addPolygon(polyOp);
		
		if (Utils.getPositionkey(this, mWearer.id,mWearer.imei, 0, "key_area_on")==1) {
			mDialogue = new MyDialog(this).createDialog(getString(R.string.dialog_title), getString(R.string.love_area_ok),getString(R.string.dialog_ok),getString(R.string.dialog_again));
		}else {
			mDialogue = new MyDialog(this).createDialog(getString(R.string.dialog_title), getString(R.string.love_area_ok_on),getString(R.string.dialog_ok),getString(R.string.dialog_again));
		}
		
		mDialogue.setMyDialogListener(this);
		mDialogue.show();
		setCenterPoint(googleMap.getCameraPosition().target);
	}

	@Override
	public void onDrawStart() {
		
	}

	@Override
	public void onMapClick(LatLng point) {
	
	}

	@Override
	public void onMapLongClick(LatLng point) {
		showAreaMenu(point);
	}

}
