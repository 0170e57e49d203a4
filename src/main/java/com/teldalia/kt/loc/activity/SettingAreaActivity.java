/*
 * Shows the current wearer's position on an AMap 2D map and lets the user draw, name, submit and
 * switch on or off a single alert fence for that wearer. onCreate must run loadWearer, initViews,
 * mapView.onCreate and loadAreaData in that order, because later steps use the wearer fields,
 * views and map set up by earlier ones. A finger-drawn outline on a DrawAreaView overlay is turned
 * into map coordinates in onDrawEnd and confirmed through a dialog (doOk or doCancel). submitArea
 * then sends the coordinates through SocketManager. Server replies arrive as broadcasts handled by
 * SettingAreaReceiver. The on/off state is stored per wearer under "key_area_on" and mirrored in
 * the switch image.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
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
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapManager;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:围栏设置页面
 * */
public class SettingAreaActivity extends CustomTitleBarActivity implements
		View.OnClickListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener,
		MyDialog.OnMyDialogListener, OnDrawAreaListener {
	/** 声明MapView，AMap地图控件 */
	private MapView mapView;
	/**
	 * Taken from mapView in initViews. The marker and every polygon are overlays on this map, so
	 * any aMap.clear() call removes all of them at once.
	 */
	private AMap aMap;
	/**
	 * myLatLng is the wearer position used to centre the camera and place the marker; lastLatLng
	 * records the last centre that was computed or viewed.
	 */
	private LatLng myLatLng, lastLatLng;
	private Marker marker;// 手表位置标注
	/**
	 * Shared by drawPolygon, onDrawEnd, clearDrawing and doOk. doOk submits whatever points this
	 * object holds, so onDrawEnd must have filled it first.
	 */
	private PolygonOptions polygonOptions;
	/** 经纬度 */
	private double latitude = 0, longitude = 0;
	/**
	 * Zoom used by every camera move in this screen.
	 */
	private int zoomLevel = 15;//地图默认缩放级别

	/**
	 * Chooses what the title's right button does. When true it starts an edit; when false it adds
	 * a new fence. It is set by loadExistingAreas, enterSetMode and doOk.
	 */
	boolean hasArea = false; // 是否已设置电子围栏
	boolean areaFlag = false;
	
	/*围栏坐标列表*/
	private List<List<Double>> coordinateList = new ArrayList<List<Double>>();
	/**
	 * Last hit-test result. isPointInArea returns it unchanged when given an empty polygon, so
	 * that case yields the previous answer, true at first.
	 */
	private boolean inPolygon=true;
	
	/**
	 * One bounding-box centre per drawn area, appended by drawPolygon. loadExistingAreas resets it
	 * first so that index i matches alertAreas index i.
	 */
	private List<LatLng> areaPoints = new ArrayList<LatLng>();

	/** proessbar */
	CustomProgressDialog progressDialog;
	/** 手表 */
	Wearer currentWearer;
	// 围栏备注名
	String areaName;
	// 围栏备注
	String areaNote;
	// 围栏ID
	String areaId = "0";
	// 设置围栏时辅助变量
	boolean isNewArea = true;
	/**
	 * Created by onDrawEnd with this activity as its listener, so its buttons land in doOk and
	 * doCancel.
	 */
	MyDialog drawConfirmDialog;
	MyDialog areaNameDialog;
	private String wearerName;
	String wearerId;
	private RoundBGRelativeLayout objectIconLayout;//玩伴头像
	private TextView objectNameView;//玩伴名字
	ImageView onOffImage;//开关

	/**
	 * Fence data read by loadExistingAreas, showAreaPopup and the switch handler; null or empty
	 * means no fence exists.
	 */
	List<AlertArea> alertAreas;// 围栏数据

	List<WearerPara> wearerParas = new ArrayList<WearerPara>();
	
	/**
	 * drawPolygon clears this before adding, so it only ever holds the most recently drawn
	 * polygon. showAreaPopup hit-tests against it.
	 */
	private List<PolygonOptions> polygonList = new ArrayList<PolygonOptions>();

	private LocationAMapUtil locationUtil;
	private MapManager mapManager;
	
	private LocTypeData locData;
	
	DrawAreaView drawAreaView;// 绘制围栏视图
	private LatLngBounds areaBounds;
	int mode = 0;

	/**
	 * Static, so the value is shared by all instances; showAreaPopup stores the index of the
	 * polygon that was long-pressed.
	 */
	public static int mSeleIndex = 0;
	SelectPopupWindow selectPopup;

	/**
	 * While true, saveAreaEnableState only stores the state locally and sends no enable package.
	 * loadExistingAreas sets it back to false after syncing.
	 */
	boolean pendingEnable = false;// 等待设置开关状态
	
	/**
	 * One-shot flag: when set, the next refreshCenter skips aMap.clear() and then resets it.
	 */
	boolean keepOverlays = false;// 保持覆盖物不清除
	
	/**
	 * @Description:将二维数组转换成LatLng
	 * */
	private List<LatLng> toLatLngList(List<List<Double>> cds) {
		// Each inner list is read as [latitude, longitude]; for example [22.5, 114.0] becomes
		// LatLng(22.5, 114.0). An inner list with fewer than two entries throws.
		List<LatLng> points = new ArrayList<LatLng>();
		points.clear();

		for (int i = 0; i < cds.size(); i++) {
			points.add(i, new LatLng(cds.get(i).get(0), cds.get(i).get(1)));
		}

		return points;
	}

	private void setLastLatLng(LatLng latlng) {
		this.lastLatLng = latlng;
	}

	/**
	 * Returns the marker field. When point is null or exactly (0, 0), nothing is added and the
	 * field's previous value comes back.
	 */
	private Marker addCenterMarker(LatLng point) {
		if (point != null) {// 要添加marker的点不为null
			if (point.latitude!=0 || point.longitude!=0) {// 经纬度不全为0时添加标注
				marker = aMap.addMarker(new MarkerOptions().position(point).icon(locationUtil.createHeadMarker()));
			}

		}
		return marker;
	}

	/**
	 * Called from onCreate and matched by unregisterReceiver in onDestroy. Every listed action
	 * goes to the one SettingAreaReceiver.
	 */
	private void registerActionReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.teldalia.kt.alertareaget");
		iFilter.addAction("com.teldalia.kt.alertareaset");
		iFilter.addAction("com.teldalia.kt.alertareaupdate");
		iFilter.addAction("com.teldalia.kt.wearerparaquery");
		iFilter.addAction("com.teldalia.kt.wearerparapush");
		iFilter.addAction("com.teldalia.kt.trackerldpush");

		iFilter.addAction("com.teldalia.kt.alertareadel");
		iFilter.addAction("com.teldalia.kt.trackerldget");
		iFilter.addAction("com.teldalia.kt.alertareaenableset");
		registerReceiver(areaReceiver, iFilter);

	}

	BroadcastReceiver areaReceiver = new SettingAreaReceiver(this);

	/** 保存围栏的开启状态key_area_on */
	void saveAreaEnableState(int state) {
		// The list read from storage is thrown away and replaced by a single map from imei to imei
		// with the state appended. For example, imei "8600" with state 1 is stored as "86001".
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
		Map<String, String> aMap = new HashMap<String, String>();
		mList.clear();
		mList = Utils.getPositionInfo(this, currentWearer.id, "key_area_on");
		aMap.clear();
		aMap.put(currentWearer.imei, currentWearer.imei + state);

		if (aMap != null && aMap.size() > 0) {
			mList.clear();
			mList.add(aMap);
		}
		Utils.savePositionInfo(this, currentWearer.id, mList, "key_area_on");
		// The enable package is only sent when nothing is pending and both the wearer id and the
		// area id are non-empty.
		if(!pendingEnable){
			if(!TextUtils.isEmpty(wearerId) && !TextUtils.isEmpty(areaId)){
				if(state==1)
				{
					// Switching on also pushes the location settings through sendLocationSettings.
					SocketManager.addAlertAreaEnableSetPkg(wearerId, areaId, true);
					//打开围栏时设置定位模式为高频
					sendLocationSettings();
				} else {
					SocketManager.addAlertAreaEnableSetPkg(wearerId, areaId, false);
				}
			}
		}
	}
	
	private void loadAreaData() {
		// This instance is not kept; refreshCenter later calls LocationMobileAMapUtil.getLatLng()
		// statically.
		new LocationMobileAMapUtil(this);
		locationUtil = new LocationAMapUtil(this);

		// Existing fences are drawn right away only when a cached location with non-zero
		// coordinates exists. Otherwise a location request package is queued instead.
		if(LoveSdk.getLoveSdk().trackerLocs != null && LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei)!=null){
			locData=LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).loc;
			latitude = locData.getLat();
			longitude = locData.getLon();
			if (latitude == 0.0 && longitude == 0.0) {
				SocketManager.addTrackerLDGetPkg(currentWearer.imei);
			}else{
				loadExistingAreas();// 载入已设置的围栏
			}
		}else{
			SocketManager.addTrackerLDGetPkg(currentWearer.imei);
		}

		// With no areas nothing is requested. Otherwise a progress dialog is shown and the first
		// area is fetched by its id.
		if (LoveSdk.getLoveSdk().wearer.areas == null
				|| LoveSdk.getLoveSdk().wearer.areas.size() <= 0) {
		} else {

			progressDialog = new CustomProgressDialog(this)
					.createDialog(R.drawable.refresh_normal).setMessage(
							getString(R.string.setting));
			progressDialog.show();

			SocketManager
					.addAlertAreaGetPkg(LoveSdk.getLoveSdk().wearer.areas.get(0).id);
		}
		// Syncs the switch image with the stored state, read with 0 as the default. A stored value
		// other than 0 or 1 leaves the image as it is.
		if (Utils.getPositionkey(this, currentWearer.id, currentWearer.imei, 0,
				"key_area_on") == 1) {
			onOffImage.setImageResource(R.drawable.kaiguan_kai);
		} else if (Utils.getPositionkey(this, currentWearer.id,
				currentWearer.imei, 0, "key_area_on") == 0) {
			onOffImage.setImageResource(R.drawable.kaiguan_guan);
		}

	}

	private void drawPolygon(List<LatLng> points) {
		// A new options object on every call gives each area its own polygon on the map.
		polygonOptions = new PolygonOptions();
		polygonOptions.strokeColor(Color.BLACK);
		polygonOptions.fillColor(0x2A0000FF);
		polygonOptions.strokeWidth(6);
		polygonOptions.getPoints().clear();

		double ceilLatitude = 0.0;// 上
		double floorLatitude = 0.0;// 下
		double leftLongitude = 0.0;// 左
		double rightLongitude = 0.0;// 右

		// The first point seeds all four bounds of the bounding box. An empty list leaves them at
		// 0, which gives a centre of (0, 0).
		boolean init = true;

		for (LatLng latlng : points) {
			polygonOptions.add(latlng);
			if (init) {
				init = false;
				floorLatitude = latlng.latitude;
				leftLongitude = latlng.longitude;
				rightLongitude = latlng.longitude;
				ceilLatitude = latlng.latitude;
			}
			if (latlng.latitude > ceilLatitude) {
				ceilLatitude = latlng.latitude;
			}
			if (latlng.latitude < floorLatitude) {
				floorLatitude = latlng.latitude;
			}
			if (latlng.longitude > rightLongitude) {
				rightLongitude = latlng.longitude;
			}
			if (latlng.longitude < leftLongitude) {
				leftLongitude = latlng.longitude;
			}
		}

		// polygonOptions is always non-null here. Clearing polygonList first keeps only this
		// polygon for hit-testing.
		if (polygonOptions != null) {
			polygonList.clear();
			polygonList.add(polygonOptions);
			aMap.addPolygon(polygonOptions);
		}
		// 多边形外接矩形的中点
		double latitude = (ceilLatitude + floorLatitude) / 2;
		// Centre of the bounding box. For example, points (30,120), (31,121) and (30.5,122) give
		// ceil 31, floor 30, left 120 and right 122, so the centre is (30.5, 121).
		double longitude = (rightLongitude + leftLongitude) / 2;
		Log.e("tag", "移动到中点：" + latitude + "，" + longitude);
		setLastLatLng(new LatLng(latitude, longitude));
		// Each call appends one centre, which loadExistingAreas later reads by area index.
		areaPoints.add(new LatLng(latitude, longitude));
	}

	private void loadWearer() {
		currentWearer = LoveSdk.getLoveSdk().wearer;
		wearerName = currentWearer.getWearerName();
		wearerId = currentWearer.getWearerId();
	}

	/**
	 * Shows the menu for every stored polygon that contains p. The name and id always come from
	 * the first alert area, so alertAreas must be non-null whenever polygonList has entries.
	 */
	private void showAreaPopup(LatLng p) {
		for (int i = 0; i < polygonList.size(); i++) {
			if (isPointInArea(  polygonList.get(i).getPoints(), p)) {
				mSeleIndex = i;
				areaName = alertAreas.get(0).name;
				areaId = alertAreas.get(0).areaID;
				selectPopup = new SelectPopupWindow(this, popupClickListener, areaName);
				selectPopup.showAtLocation((View) findViewById(R.id.set_area_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	private View.OnClickListener popupClickListener = new AreaMenuClickListener(this);

	/**
	 * Reverse of toLatLngList: each point becomes a [latitude, longitude] pair, in that order.
	 */
	private void submitArea(List<LatLng> points) {
		 coordinateList = new ArrayList<List<Double>>();
		 coordinateList.clear();
		 
		 for (int i = 0; i <points.size(); i++) {
			List<Double> pointList=new ArrayList<Double>();
			pointList.add(0, points.get(i).latitude);
			pointList.add(1, points.get(i).longitude);
			coordinateList.add(pointList);
		}

		 sendAreaRequest(coordinateList);
	}
	
	/**
	 * 提交围栏数据，创建围栏和修改围栏
	 * @param cordinateL
	 */
	private void sendAreaRequest(List<List<Double>> cordinateL){
		// The progress dialog is shown before the request is queued.
		progressDialog = new CustomProgressDialog(this)
				.createDialog(R.drawable.refresh_normal).setMessage(
						getString(R.string.love_area_setingmessage));
		progressDialog.show();
		// When isNewArea is true, the request goes out as an update using the current areaId.
		// Otherwise it goes out as a set with id "0".
		if (isNewArea) {
			SocketManager.addAlertAreaUpdatePkg(wearerId, areaId, areaNote,cordinateL);
		} else {
			SocketManager.addAlertAreaSetPkg(wearerId, "0", areaNote,cordinateL);
		}
		// 把开关改变成开
		if (Utils.getPositionkey(this, currentWearer.id, currentWearer.imei, 0,
				"key_area_on") == 0) {
			// If the switch was off, it is turned on, which also sends location settings through
			// saveAreaEnableState when nothing is pending. The locSwh status is then queried. If
			// the switch was already on, only the settings are sent.
			saveAreaEnableState(1);
			onOffImage.setImageResource(R.drawable.kaiguan_kai);
			
			//设置围栏后获取定位模式
			LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(currentWearer.imei, "locSwh");
		} else {
			sendLocationSettings();
		}
	}

	/**
	 * Uses wearerName and currentWearer from loadWearer. It must run before loadAreaData, which
	 * sets the onOffImage it creates here.
	 */
	private void initViews() {
		setTitle(getString(R.string.love_area_title));

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.btn_add));
		rightText.setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.setarea_object_rl))
				.setOnClickListener(this);

		objectIconLayout = ((RoundBGRelativeLayout) findViewById(R.id.setarea_object_icon));
		Bitmap objectIcon = null;
		// Any lookup failure is ignored and falls through to the default picture below.
		try {
			objectIcon = LoveSdk.mHeadImgMap
					.get(LoveSdk.getLoveSdk().wearer.getWearerId());
		} catch (Exception e) {
		}

		if (objectIcon != null) {
			objectIconLayout.setBGBitmap(objectIcon);

		} else {
			// Gender 0 selects the girl picture; any other gender, or a null wearer, gets the
			// default picture.
			if (currentWearer != null && currentWearer.gender == 0) {
				objectIconLayout.setBGResource(R.drawable.picture_photo_girl);
			} else {
				objectIconLayout.setBGResource(R.drawable.picture_photo);
			}
		}

		objectNameView = ((TextView) findViewById(R.id.setarea_object_name));

		objectNameView.setText(wearerName);

		onOffImage = ((ImageView) findViewById(R.id.setarea_object_onoff));
		onOffImage.setOnClickListener(this);

		FrameLayout mapRoot = (FrameLayout) findViewById(R.id.MapRoot);
		mapView = (MapView) findViewById(R.id.setingarea_mapview);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
		aMap.setOnMapLongClickListener(this);
		// DrawAreaView
		drawAreaView = new DrawAreaView(this);
		drawAreaView.setEnable(false);
		drawAreaView.setOnDrawAreaListener(this);
		mapRoot.addView(drawAreaView);
		
		mapManager = new MapManager(this);
		mapManager.initMapView(mapView, 1, false);
		
		// Gives onDrawEnd and clearDrawing an options object before any area has been drawn.
		polygonOptions = new PolygonOptions();
		polygonOptions.strokeColor(Color.BLACK);
		polygonOptions.fillColor(0x2A0000FF);
		polygonOptions.strokeWidth(6);
		polygonOptions.getPoints().clear();

	}

	/**
	 * The right button's text holds the mode. The "cancel" text means drawing is active and the
	 * tap restores the saved fences. Otherwise, with hasArea set, isNewArea becomes true and the
	 * map is cleared before asking for a name; without hasArea, isNewArea becomes false.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ivTitleBtnRightText) {
			if (hasArea) {
				if (((TextView) findViewById(view.getId())).getText().toString()
						.trim().equals(getResources().getString(R.string.btn_cancel))) {
					drawAreaView.clear();
					loadExistingAreas();
					drawAreaView.setEnable(false);// 设置覆盖物不可触摸
				} else {
					isNewArea = true;
					clearDrawing();
					showNameDialog();
				}
			} else {
				if (((TextView) findViewById(view.getId())).getText().toString()
						.trim().equals(getResources().getString(R.string.btn_cancel))) {
					drawAreaView.clear();
					loadExistingAreas();
					drawAreaView.setEnable(false);// 设置覆盖物不可触摸
				} else {
					isNewArea = false;
					showNameDialog();
				}
			}
		} else if (view.getId() == R.id.ivTitleBtnLeftButton) {
			exitPage();
		} else if (view.getId() == R.id.setarea_object_onoff) {
			// The switch does nothing but show a hint until at least one fence exists.
			if (alertAreas == null
					|| alertAreas.size() <= 0) {
				Toast.makeText(this, getString(R.string.love_area_sizehint3),
						Toast.LENGTH_SHORT).show();
			} else {
				if (Utils.getPositionkey(this, currentWearer.id,
						currentWearer.imei, 0,
						"key_area_on") == 0) {
					// Reached when the stored state is 0. If the locSwh status is true, the switch
					// is turned on through the branch that matches a stored 0.
					if (LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(LoveSdk.getLoveSdk().wearer.imei, "locSwh")) {
						if (Utils.getPositionkey(this,
								currentWearer.id, currentWearer.imei, 0,
								"key_area_on") == 1) {
							onOffImage.setImageResource(R.drawable.kaiguan_guan);
							saveAreaEnableState(0);
							Toast.makeText(this, getString(R.string.set_hint_area_off),
									Toast.LENGTH_SHORT).show();
						} else if (Utils.getPositionkey(
								this, currentWearer.id,
								currentWearer.imei, 0,
								"key_area_on") == 0) {
							onOffImage.setImageResource(R.drawable.kaiguan_kai);
							Toast.makeText(this, getString(R.string.set_hint_area_on),
									Toast.LENGTH_SHORT).show();
							// 保存状态
							saveAreaEnableState(1);
						}
					}else{
						// When frequent positioning is not open, the switch turns on directly.
						// Otherwise a confirmation dialog is shown, and its answer is handled by
						// AreaOkDialogListener.
						if (!FunUtils.isOpenFrequentlyPosition(currentWearer.imei)) {
							onOffImage.setImageResource(R.drawable.kaiguan_kai);
							Toast.makeText(this, getString(R.string.set_hint_area_on),
									Toast.LENGTH_SHORT).show();
							// 保存状态
							saveAreaEnableState(1);
						} else {
							MyDialog dialog = new MyDialog(this).createDialog(
								getString(R.string.dialog_title),
								getString(R.string.love_area_setonhint));
							dialog.setMyDialogListener(new AreaOkDialogListener(this, dialog));
							dialog.show();
						}		
					}
				} else if (Utils.getPositionkey(this, currentWearer.id,
						currentWearer.imei, 0,
						"key_area_on") == 1) {
					
						onOffImage.setImageResource(R.drawable.kaiguan_guan);
						saveAreaEnableState(0);
						Toast.makeText(this, getString(R.string.set_hint_area_off),
								Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before loadWearer and initViews look up views.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set_area);

		loadWearer();

		initViews();

		// mapView.onCreate must come after initViews has found the view and before loadAreaData
		// moves the camera.
		mapView.onCreate(savedInstanceState);

		loadAreaData();

		registerActionReceiver();

		// The activity is added to the shared list here and removed again in onDestroy.
		AppUtils.activityS.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		// 解除广播
		unregisterReceiver(areaReceiver);

		AppUtils.activityS.remove(this);
	}

	/**
	 * aMap.clear() also drops the marker from the map. After removing the old marker, the code
	 * adds a new one at myLatLng when that is known.
	 */
	final void clearDrawing() {
		aMap.clear();// 清除覆盖物
		polygonOptions.getPoints().clear();
		if (marker != null) {
			marker.remove();
		}
		if(myLatLng!=null){
			marker = addCenterMarker(myLatLng);
		}
	}

	/** 加载已存在的围栏 */
	final void loadExistingAreas() {
		// Exceptions inside are swallowed, and the final camera move after the catch still runs in
		// every case.
		try {
			refreshCenter();
			
			if (alertAreas != null && alertAreas.size() > 0) {
				areaName = alertAreas.get(0).name;
				areaId = alertAreas.get(0).areaID;

				// Reset so that indexes in areaPoints match alertAreas.
				areaPoints = new ArrayList<LatLng>();
				for (int i = 0; i < alertAreas.size(); i++) {
					drawPolygon(toLatLngList(alertAreas.get(i).cors));
				}

				// Each pass rebuilds the bounds from a single centre, so after the loop areaBounds
				// holds only the last area's centre.
				for (int i = 0; i < alertAreas.size(); i++) {
					areaBounds = new LatLngBounds.Builder().include(areaPoints.get(i))
							.build();
				}
				aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));// 设置缩放级别
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(areaBounds, zoomLevel));
				
				objectNameView
						.setText(wearerName + "\n" + getString(R.string.love_area_seting));

				rightText.setText(getString(R.string.btn_edit));

				hasArea = true;

				// 按围栏的开启状态同步开关
				Utils.getPositionkey(this,
						currentWearer.id, currentWearer.imei, 0,
						"key_area_on");
				// The server's enabled flag replaces the local state. pendingEnable is still set
				// at this point, so no enable package is sent when it is true.
				int curAreaState = alertAreas.get(0).enabled ? 1 : 0;
				saveAreaEnableState(curAreaState);
				if (curAreaState == 1) {
					onOffImage.setImageResource(R.drawable.kaiguan_kai);
				} else {
					onOffImage.setImageResource(R.drawable.kaiguan_guan);
				}
				
				//围栏是否等待开启
				pendingEnable = false;
				
			} else {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng,
						zoomLevel));
				objectNameView
						.setText(wearerName + "\n" + getString(R.string.love_area_setinghint));

				rightText.setText(getString(R.string.btn_add));
				hasArea = false;
			}
		} catch (Exception e) {

		}
		// Whatever the branch, the camera finally recentres on myLatLng at zoomLevel.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, zoomLevel));
	}
	
	/**
	 * @Description:刷新手表位置
	 * */
	final void refreshCenter() {
		// Clears every overlay unless keepOverlays asked to keep them once.
		if(!keepOverlays){
			aMap.clear();// 清除已经存在的所有覆盖物
		}
				
		// The point (0, 0) is treated as unknown, and the phone's own location is used instead.
		if (latitude == 0.0 && longitude == 0.0 ) {
			myLatLng = LocationMobileAMapUtil.getLatLng();		
		} else {
			myLatLng = new LatLng(latitude, longitude);
		}

		lastLatLng = myLatLng;
		if(marker!=null){
			marker.remove();
		}
		marker = addCenterMarker(myLatLng);
		
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, zoomLevel));
		keepOverlays = false;
	}

	/**
	 * The title shows the existing name when a fence exists. The entered name is handled by
	 * AreaNameDialogListener.
	 */
	final void showNameDialog() {
		String title;
		if (hasArea) {
			title = getString(R.string.love_area_name) + areaName;
		} else {
			title = getString(R.string.love_area_namehint);
		}
		areaNameDialog = new MyDialog(this).createDialog(title);

		if (hasArea) {
			areaNameDialog.setEditTextHint(getString(R.string.love_area_namehint4));
		}

		areaNameDialog
				.setMyDialogListener(new AreaNameDialogListener(this));

		areaNameDialog.show();
	}

	/**
	 * Sets hasArea to false and the button text to "cancel", so the next right-button tap cancels
	 * drawing. It also enables touches on the drawing overlay.
	 */
	final void enterSetMode() {
		{
			hasArea = false;
			rightText.setText(getString(R.string.btn_cancel));
			objectNameView
					.setText(wearerName + "\n" + getString(R.string.love_area_setinghint));
			drawAreaView.setEnable(true);// 设置覆盖物可触摸
		}

	}

	/**
	 * Screen points are converted with the projection of the current camera, so the map must not
	 * move between drawing and this conversion. The overlay is cleared and disabled first so the
	 * polygon is shown on the map itself.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDrawEnd(ArrayList<DrawAreaView.Position> p) {
		drawAreaView.clear();// 清除覆盖物
		drawAreaView.setEnable(false);
		clearDrawing();
		Projection projection = aMap.getProjection();
		for (DrawAreaView.Position po : p) {
			LatLng l = projection.fromScreenLocation(new Point(po.x, po.y));// 屏幕坐标转换为地理坐标
			polygonOptions.add(l);
			Log.i("tag","经度=="+l.latitude+"  纬度=="+l.longitude);
		}
		aMap.addPolygon(polygonOptions);

		// The dialog message depends on whether the switch is already on.
		if (Utils.getPositionkey(this, currentWearer.id, currentWearer.imei, 0,
				"key_area_on") == 1) {
			drawConfirmDialog = new MyDialog(this)
				.createDialog(getString(R.string.dialog_title),
					getString(R.string.love_area_ok), getString(R.string.dialog_ok),
					getString(R.string.dialog_again));
		}else{
			drawConfirmDialog = new MyDialog(this)
			.createDialog(getString(R.string.dialog_title),
				getString(R.string.love_area_ok_on), getString(R.string.dialog_ok),
				getString(R.string.dialog_again));
		}
		
		drawConfirmDialog.setMyDialogListener(SettingAreaActivity.this);
		drawConfirmDialog.show();

		// 记录当前地图中心点
		lastLatLng = aMap.getCameraPosition().target;
		setLastLatLng(lastLatLng);
	}

	@Override
	public void onDrawStart() {

	}

	@Override
	public void onDrawCancel() {
		drawAreaView.clear();// 清除覆盖物
		Toast.makeText(this,
				getResources().getString(R.string.love_area_cancel),
				Toast.LENGTH_SHORT).show();
		clearDrawing();
	}

	/**
	 * Submits the points collected by onDrawEnd, then returns the button to "edit" with drawing
	 * disabled.
	 */
	@Override
	public void doOk() {
		if (drawConfirmDialog.isShowing() && drawConfirmDialog != null) {
			drawConfirmDialog.dismiss();
		}
		submitArea(polygonOptions.getPoints());
		
		hasArea = true;
		rightText.setText(getString(R.string.btn_edit));
		drawAreaView.setEnable(false);// 设置覆盖物不可触摸

	}

	/**
	 * The "again" button discards the outline and re-enables drawing, keeping "cancel" as the
	 * button text.
	 */
	@Override
	public void doCancel() {
		if (drawConfirmDialog.isShowing() && drawConfirmDialog != null) {
			drawConfirmDialog.dismiss();
		}
		clearDrawing();
		rightText.setText(getString(R.string.btn_cancel));
		objectNameView
				.setText(wearerName + "\n" + getString(R.string.love_area_setinghint));
		drawAreaView.setEnable(true);
	}

	private void exitPage() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back closes the page and returns false rather than calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			handled = false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onMapClick(LatLng p) {
		
	}

	/** 地图的长按事件 */
	@Override
	public void onMapLongClick(LatLng p) {
		showAreaPopup(p); // 显示菜单
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("E"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("E");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Does nothing unless frequent positioning is open for the wearer. Defaults are mode "0", an
	 * interval of 300 seconds and sleep period "00010600".
	 */
	private void sendLocationSettings() {
		if (currentWearer != null && FunUtils.isOpenFrequentlyPosition(currentWearer.imei)) {
			String locationMode = "0";
			String locationInterval =String.valueOf(5*60);
			String sleepPeriod = "00010600";// 起止时间各4位
			String startTime = "";
			String endTime = "";
			// 查询是否开启
			boolean isOn = false;
			
			List<WearerPara> wps=LoveSdk.getLoveSdk().trackerData.getWearerSets(currentWearer.imei);
			if(wps!= null && wps.size()>0){
				sleepPeriod = "00010600";
				for (WearerPara wearerPara : wps) {
					if(wearerPara.key.equals("sleepPeriod"))
						sleepPeriod=wearerPara.value;
					if(wearerPara.key.equals("locMode"))
						locationMode=wearerPara.value;
					// The stored interval is in minutes and is sent in seconds; for example, "10"
					// becomes "600".
					if(wearerPara.key.equals("locInterval"))
						locationInterval=String.valueOf(Integer.parseInt(wearerPara.value)*60);
				}
			} else {
				locationMode = "0";
			}
			
			if(LoveSdk.getLoveSdk().trackerData.getWearerParaEnable(currentWearer.imei, "sleepPeriod")==1){
				isOn=true;
			}else{
				isOn=false;
			}
			
			// Only an 8-character period is split, for example "22000700" into "2200" and "0700".
			// Any other length leaves both times empty.
			if(sleepPeriod.length()==8){
				startTime=sleepPeriod.substring(0, 4);
				endTime=sleepPeriod.substring(4, 8);
			}
			
			// Fixed quiet time covering 0000 to 2359 on all seven days.
			QuietTime quietTime=new QuietTime(0, 1, "0000", "2359", "1111111");
			String cmdText = "kt*wzgz*kq*" + currentWearer.imei + "*";
			SocketManager.addCMDSendPkg(LongSocketCmd.CMD_WZGZ_KQ, currentWearer.imei, cmdText);
			
			// Wearers that support weekly repeat get the HV work-mode package with the quiet time;
			// all others get the plain one.
			if(FunUtils.isTrackerSupportWeekRepeat(currentWearer.imei)){
				SocketManager.addSetWorkModeHVPkg(currentWearer.imei,locationMode,locationInterval, startTime, endTime, isOn,true,quietTime);
			}else{
				SocketManager.addSetWorkModePkg(currentWearer.imei,locationMode,locationInterval, startTime, endTime, isOn);
			}
			//打开围栏时设置定位模式为高频
			LoveSdk.getLoveSdk().trackerData.setWearerParaStatus(currentWearer.imei, "locSwh", "1", -1);
		}
	}

	/**
	 * Coordinates are scaled by 1e6 and truncated to int, so 22.5432109 becomes 22543210. AreaLine
	 * returning -1 means outside; any other value counts as inside.
	 */
	public boolean isPointInArea(List<LatLng> polygon, LatLng point){
		DPoint pGps;
		List<DPoint> g = new ArrayList<DPoint>();
		g.clear();
		
		for (int i = 0; i < polygon.size(); i++) {//坐标转换
			g.add(new DPoint((int)(polygon.get(i).latitude*1e6), (int)(polygon.get(i).longitude*1e6)));
		}
		
		if(g != null && g.size() != 0){//当多边形存在时判断点是否在多边形内（不考虑点在同时在2个相邻多边形内的情况）
			pGps = new DPoint((int)(point.latitude*1e6), (int)(point.longitude*1e6));

			if(AreaLine.isPointInPolygon(pGps, g.toArray(new DPoint[g.size()])) == -1){//指定点在多边形外
				inPolygon = false;
			}else{
				inPolygon = true;
			} 
		}
		return inPolygon;
	}

	/**
	 * Queues a "cxwz" position query for the current wearer. Any exception is printed and not
	 * rethrown.
	 */
	public class LocObjectThread implements Runnable {
		@Override
		public void run() {
			try {
				SocketManager.addCMDSendPkg("cxwz", SettingAreaActivity.this.currentWearer.imei,
						"kt*cxwz*" + SettingAreaActivity.this.currentWearer.imei + "*");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
