/*
 * Shows a wearer's position, the phone's position, or every tracker's position on a Google map,
 * depending on the int field mode (0, 1 or 2). onCreate calls initData, initMap, initViews,
 * setListeners and refreshLocation in that order. refreshLocation needs the wearer, googleMap and
 * composer those calls set up. refreshLocation copies the wearer's latest record from LoveSdk into
 * fields such as childLatLng, locType and radius, then calls refreshMap, which clears the map and
 * hands off to setChildLocation, setMyLocation or drawMarkers. A broadcast receiver, a handler, a
 * timer task and a progress thread feed further updates into these methods. In all mode the static
 * listPoints, listMark and listCircle lists hold the drawn overlays by shared index, and marker
 * taps are mapped back to locList through them.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.DPoint;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.res.utils.ViewUtils;
import com.teldalia.kt.res.widget.ComposerLayout;
import com.teldalia.kt.utils.AreaLine;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapManager;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.RegExp;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationGMapActivity extends BaseActivity implements View.OnClickListener, MyDialog.OnMyDialogListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {
    /**
     * @功能说明：对标志物的获取
     */
    private static final List<LatLng> listPoints = new ArrayList<LatLng>();
    /**
     * Static lists, so they are shared by every instance of this activity. drawMarkers clears and
     * refills all three on each redraw. Entry k of listMark is the marker drawn at entry k of
     * listPoints, so findMarkerIndex results can index listPoints directly.
     */
    private static final List<Marker> listMark = new ArrayList<Marker>();
    private static final List<Circle> listCircle = new ArrayList<Circle>();
    /**
     * Created in startTimer and cancelled with the timer in onDestroy.
     */
    private TimerTask timerTask;
    private Timer timer;
    //谷歌地图对象
    GoogleMap googleMap;
    //位置信息
    List<TrackerLeastData> locList;
    /**
     * Time string of the wearer's last fix. When it has at least 12 characters, showLocInfo reads
     * characters 0-1 as the year after "20", then month, day, hour, minute and second in pairs.
     */
    private String locTime;  //GPS 时间
    /**
     * Address the server sent with the last fix. showLocInfo prefers it over the phone's geocoded
     * address unless bleLocated is set. onActivityResult may replace it.
     */
    private String locAddress;  //GPS 地址

    /**
     * Marker bitmaps built once in initMap: the wearer's head image, or a default, for the child,
     * and a fixed drawable for the phone.
     */
    private BitmapDescriptor childIcon, myIcon;
    /**
     * Last known wearer position. refreshLocation and onActivityResult change it only for non-zero
     * coordinates. setChildLocation may fill it from the phone position when the wearer has none.
     */
    LatLng childLatLng;  //孩子的地址
    /**
     * Read from the camera in setChildLocation. It becomes null when the map reports no camera
     * position.
     */
    private LatLng currentCameraTarget;  //当前

    private LatLng myLatLng;  //我的位置地址
    /**
     * Camera centre the user last moved to in child mode, recorded by onCameraChange.
     * setChildLocation returns to it instead of the wearer position once childFirstLoad is false.
     */
    private LatLng childCameraTarget;  //当前
    private Marker childMarker;   //孩子标志
    private Circle childCircle;   //圈

    /**
     * Screen size from initViews, used as the bounds viewport in drawMarkers and passed to
     * composer.initData.
     */
    private int screenWidth;      //屏幕宽度
    private int screenHeight;      //屏幕高度
    /**
     * Phone-mode counterpart of childCameraTarget, set in onCameraChange when mode is 1.
     */
    private LatLng myCameraTarget;
    private Marker myMarker;

    /**
     * Last marker and circle added by drawMarkers. The full sets are kept in listMark and
     * listCircle.
     */
    private Marker locMarker;
    private Circle locCircle;
    /**
     * All-mode camera centre recorded by onCameraChange. After the first fit, drawMarkers keeps
     * the view here instead of refitting to the markers.
     */
    private LatLng locCameraTarget;
    /**
     * These three values are the tab ids stored in mode. updateTabs and onLocateClick also pass
     * them to the handler as message codes.
     */
    private static final int CHILD_LOC_OBJECT = 0;//宝贝图层
    private static final int MOBILE_LOC_OBJECT = 1;
    private static final int ALL_LOC_OBJECT = 2;
    /**
     * Sleep in milliseconds between progress ticks: 60 in child mode and 5 in phone mode. A bar
     * run of about 1000 ticks then lasts roughly 60 s or 5 s.
     */
    int refreshInterval;
    private int progressValue;
    /**
     * Set true when the update button is pressed. While false, updateProgress jumps straight to
     * the end and shows errorMsg if one is set.
     */
    boolean locateRequested;
    /**
     * LocObjectThread queues the position query only while this is false. onLocateClick clears it
     * in child mode.
     */
    boolean locPending;
    /**
     * In child mode, when true, the next progress tick ends the run.
     */
    boolean progressStopped;
    String errorMsg;
    /**
     * AllObjectThread queues the all-trackers request only while this is false.
     */
    boolean allRequested;
    /**
     * Shown in all mode when a tracker entry carries no address.
     */
    String defaultAddress;
    /**
     * Set by checkBle when the wearer's BLE state is 1. While set, child mode shows the phone's
     * position (for non-GPS fixes) and the phone's address.
     */
    boolean bleLocated;
    Intent intent;
    MyDialog dialog;
    /**
     * Used to request addresses for a coordinate. refreshLocation replaces the instance on each
     * refresh.
     */
    private LocationMobileGMapUtil mobileMapUtil;
    private MapView mapView;
    private RelativeLayout go_back, titleMenu;
    private TextView titleTv;
    /**
     * Update-location button. It is hidden in all mode, where there is no progress run to show.
     */
    private RelativeLayout  locUpdate_struct;//更新当前位置，总布局
    private RelativeLayout childLayout;      //查看孩子位置，总布局
    private RelativeLayout personLayout;     //查看我的位置，总布局
    private RelativeLayout childPersonLayout; //查看孩子附近的人的位置，总布局
    RelativeLayout menu_struct;          //动画菜单整布局
    /**
     * Expanding menu opened from a marker tap. setLocType picks which loc type it is shown for.
     */
    ComposerLayout composer;        //打开的view
    LocationAMapUtil aMapUtil;
    private RelativeLayout locInfo;//地址整布局
    private ImageView locTypeImg;//定位类型图标
    private TextView locTypeName;//名字
    /**
     * Address is shown in an EditText. showLocInfo reads its text back to decide whether an
     * address still has to be fetched.
     */
    EditText locTypeAddress;//地址
    private ImageView locTypeDelete;//关闭位置信息
    private RelativeLayout locProgress;//更新中 总布局
    private ProgressBar pb_progressbar;//进度条
    private List<Wearer> wearers;
    Wearer wearer;
    /**
     * Position type of the wearer's fix: 0 GPS, 1 AGPS, 2 WiFi. refreshLocation maps a stored 3 to
     * WiFi. The value also indexes the colour arrays in buildCircleOptions, so it must stay within
     * 0..3 when a circle is drawn.
     */
    private int locType = LOCATION_TYPE_GPS;   //位置类型
    /**
     * Taken from the record's wt field. With WiFi fixes, 0 selects the plain WiFi icon and 1 the
     * corrected-WiFi icon.
     */
    private int locSubType = CHILD_LOC_OBJECT;
    /**
     * Message code whose pending messages onDestroy removes from the handler.
     */
    public final static int SET_LOCATE_ACTION = 1000;
    public static final int LOCATION_TYPE_GPS = 0;    //GPS定位
    public static final int LOCATION_TYPE_AGPS = 1;   //AGQS定位
    public static final int LOCATION_TYPE_WIFI = 2;   //WiFi定位
    /**
     * One bitmap per locList entry with non-zero coordinates, in locList order. drawMarkers reads
     * it by listPoints position.
     */
    private List<BitmapDescriptor> headIcons = new ArrayList<>();
    /**
     * Circle radius as text. It is parsed with Integer.parseInt, so it must hold a decimal
     * integer, and it falls back to "100" when the record has none.
     */
    private String radius = "100";
    private List<WiFiData> wifis = new ArrayList<>();

    /**
     * Current tab: 0 wearer, 1 phone, 2 all trackers. It selects the branch in refreshMap,
     * showLocInfo, moveCameraTo, onCameraChange and onMarkerClick.
     */
    int mode = 0;  //宝贝模式
    /**
     * Zoom used for the wearer view. setChildLocation drops it to 3 when the position equals the
     * default coordinate on first load. onCameraChange and onActivityResult overwrite it.
     */
    private float childZoom = 15;  //放大倍数
    private long currentDelay = 200;
    private long shortDelay = 200;
    private long longDelay = 2000; //毫秒
    /**
     * While true, setChildLocation centres on childLatLng rather than on the last user camera
     * target. It is reset after each draw and set again by several callers that want a recentre.
     */
    private boolean childFirstLoad = true;
    /**
     * True when no real wearer position is known. It suppresses the child marker and circle and
     * makes showLocInfo show a placeholder.
     */
    boolean childLocEmpty = false;  //孩子位置是否为空状态
    private float myZoom = 15;  //放大倍数
    private boolean myFirstLoad = true;

    /**
     * Index of the default wearer in locList, as found by aMapUtil.indexOfImei in drawMarkers.
     * showLocInfo uses it to show the live fields for that entry instead of the stored ones.
     */
    private int childIndex = -1;

    int selectedIndex = -1;
    /**
     * Shared first-draw flag. updateTabs sets it true, and setChildLocation and setMyLocation
     * clear it.
     */
    private boolean firstLoad = true;    //首次加载
    private float locZoom = 15;
    /**
     * True until drawMarkers has fitted the camera once. onLocateClick in all mode sets it back to
     * force a new fit.
     */
    private boolean firstFit = true;
    /**
     * True when no progress run is active. ProgressThread loops only while it is false, and
     * refreshMap redraws child and phone modes only while it is true.
     */
    boolean progressIdle = true;
    /**
     * IMEI whose wearer doOk rebuilds and sends as an update.
     */
    String amendImei = "";
    int state = 0;
    /**
     * Lets onMapClick redraw the child view only on the first map tap that is off the wearer
     * position.
     */
    private boolean firstMapClick = true;  //首次点击地图
    /**
     * Stays false until the first map tap in child mode. Until then onCameraChange ignores camera
     * moves, so programmatic moves do not overwrite the stored zoom and targets.
     */
    private boolean cameraReady = false;
    /**
     * Request code onActivityResult handles for a corrected position coming back from another
     * screen.
     */
    protected static final int AMEND_AMAP_LOCATION = 0;
    BroadcastReceiver receiver = new LocationGMapReceiver(this);
    /**
     * Message codes seen in this class: 0, 1 and 2 (tab actions), 4 (child camera moved), 5
     * (progress tick) and SET_LOCATE_ACTION.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new LocationGMapHandler(this);


    /**
     * Draws the phone marker and moves the camera for phone mode. Coordinates (0,0) mean
     * "unknown", and the static LocationMobileGMapUtil.getLatLng() is used instead. googleMap must
     * already exist, so initMap has to run before this.
     */
    private void setMyLocation(double lat, double lng) {
        if (lat == 0 && lng == 0) {
            new LocationMobileGMapUtil(this);
            myLatLng = LocationMobileGMapUtil.getLatLng();
        } else {
            myLatLng = new LatLng(lat, lng);
        }


        // Fixed coordinate the code treats as the default position. A phone at exactly this point
        // gets zoom 3 on first load and no marker.
        LatLng currentLatLng = new LatLng(39.904983, 116.427287);
        if (myFirstLoad) {
            if (myLatLng.equals(currentLatLng)) {
                myZoom = 3f;
            }
        }

        if (googleMap != null) {
            if (googleMap.getCameraPosition() != null) {
                LatLng target = googleMap.getCameraPosition().target;
            }
        }
        if (firstLoad) {
            currentDelay = shortDelay;
        } else {
            float distance = 0;
            float f = 2000f;
            float f1 = 100f;
            if (distance < f && distance > f1) {
                currentDelay = longDelay;
            } else {
                currentDelay = shortDelay;
            }
        }

        // After the first draw the camera returns to where the user last left it in phone mode,
        // falling back to the phone position if nothing was recorded.
        if (!myFirstLoad) {
            if (myCameraTarget == null) {
                myCameraTarget = myLatLng;
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myCameraTarget, myZoom));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, myZoom));
        }
        // The old phone marker is removed first, so repeated refreshes leave at most one phone
        // marker from this method.
        if (myMarker != null) {
            myMarker.remove();
        }
        if (!myLatLng.equals(currentLatLng)) {
            //默认位置不显示标志
            myMarker = googleMap.addMarker(new MarkerOptions().position(myLatLng).icon(myIcon));
        }

        // Both flags are cleared so the next call keeps the user's camera instead of recentring.
        myFirstLoad = false;
        firstLoad = false;
    }

    /**
     * 返回与标记物匹配的索引，如果为-1说明点击的非标记物
     */
    private int findMarkerIndex(Marker marker) {
        // Linear search by Marker.equals over listMark. It returns the first match, or -1 for any
        // marker not drawn by drawMarkers, such as the phone marker.
        int strategy = -1;
        for (int i = 0; i < listMark.size(); i++) {
            if (marker.equals(listMark.get(i))) {
                strategy = i;
                break;
            }
        }
        return strategy;
    }

    /**
     * Maps a marker index to the matching locList index, skipping entries with zero coordinates.
     */
    private int locIndexOf(int markerIndex) {
        // The count advances only for entries with both coordinates non-zero, the same filter
        // drawMarkers uses, because && stops before ++count otherwise. Example: coordinates
        // [(0,0), (a,b), (c,d)] with marker index 1 skip i=0, count 0 at i=1, count 1 at i=2, so 2
        // is returned. With no match the marker index is returned unchanged.
        int count = -1;
        for (int i = 0; locList != null && i < locList.size(); i++) {
            if (locList.get(i).loc.getLon() != 0 && locList.get(i).loc.getLat() != 0 && ++count == markerIndex) {
                return i;
            }
        }
        return markerIndex;
    }

    /**
     * Callers set mode before calling. resetProgress sets progressIdle, which ends any
     * ProgressThread loop and lets refreshMap redraw right away for the new tab.
     */
    private void updateTabs(int tab) {
        firstLoad = true;
        resetProgress();
        switch (tab) {
            case CHILD_LOC_OBJECT:
                locUpdate_struct.setVisibility(View.VISIBLE);
                childLayout.setBackgroundResource(R.drawable.v5_loc_child);
                personLayout.setBackgroundDrawable(null);
                childPersonLayout.setBackgroundDrawable(null);
                break;
            case MOBILE_LOC_OBJECT:
                locUpdate_struct.setVisibility(View.VISIBLE);
                childLayout.setBackgroundDrawable(null);
                personLayout.setBackgroundResource(R.drawable.v5_loc_mobile);
                childPersonLayout.setBackgroundDrawable(null);
                break;
            // All mode has no update run, so the progress view, info panel and update button are
            // hidden, and message 2 is sent to the handler.
            case ALL_LOC_OBJECT:
                locProgress.setVisibility(View.GONE);
                locInfo.setVisibility(View.GONE);
                locUpdate_struct.setVisibility(View.GONE);
                handler.sendEmptyMessage(tab);
                childLayout.setBackgroundDrawable(null);
                personLayout.setBackgroundDrawable(null);
                childPersonLayout.setBackgroundResource(R.drawable.v5_loc_family);
                break;

            default:
                break;
        }
        // Redraws for the new mode. firstLoad was set above, so child and phone views recentre.
        refreshMap();
    }

    /**
     * The int parameter radius is passed to buildCircleOptions as its loc type colour index
     * (callers pass locType), and -1 skips the circle. The circle size in metres comes from the
     * field this.radius. Coordinates (0,0) mean no wearer fix.
     */
    private void setChildLocation(int radius, double lat, double lng) {
        if (lat == 0 && lng == 0) {
            // When the phone position is also zero, a new LocationMobileGMapUtil is created and
            // handler message 0 is sent. Otherwise the phone position stands in for the wearer and
            // its address is requested.
            if (myLatLng != null && myLatLng.latitude == 0 && myLatLng.longitude == 0) {
                new LocationMobileGMapUtil(this);
                handler.sendEmptyMessage(0);
            } else {
                //用手机的位置替代
                childLatLng = new LatLng(myLatLng.latitude, myLatLng.longitude);
                mobileMapUtil.fetchAddress(myLatLng.latitude, myLatLng.longitude, "LocationGMapActivity");
            }
            LatLng currentLatLng = new LatLng(39.904983, 116.427287);
            // A substituted position other than the default coordinate forces a recentre.
            // childLocEmpty is set in both cases, so no marker or circle is drawn.
            if (!childLatLng.equals(currentLatLng)) {
                childFirstLoad = true;
            }
            childLocEmpty = true;
        } else {
            childLatLng = new LatLng(lat, lng);
        }
        com.teldalia.kt.utils.Log.e("childLatLng", childFirstLoad + "");
        LatLng currentLatLng = new LatLng(39.904983, 116.427287);
        // On first load at the default coordinate the zoom is dropped to 3.
        if (childFirstLoad) {
            if (childLatLng.equals(currentLatLng)) {
                childZoom = 3f;
            }
        }

        if (googleMap != null) {
            if (googleMap.getCameraPosition() != null) {
                currentCameraTarget = googleMap.getCameraPosition().target;
            } else {
                currentCameraTarget = null;
            }
        }
        if (firstLoad) {
            currentDelay = shortDelay;
        } else {
            float distance = 0;
            float f = 2000f;
            float f1 = 100f;
            if (distance < f && distance > f1) {
                currentDelay = longDelay;
            } else {
                currentDelay = shortDelay;
            }
        }
        // Same camera rule as setMyLocation: after the first draw the camera returns to the user's
        // last child-mode target, falling back to childLatLng.
        if (!childFirstLoad) {
            if (childCameraTarget == null) {
                childCameraTarget = childLatLng;
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childCameraTarget, childZoom));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, childZoom));
        }
        if (childMarker != null) {
            childMarker.remove();
        }

        if (!childLocEmpty && !childLatLng.equals(currentLatLng)) {
            childMarker = googleMap.addMarker(new MarkerOptions().position(childLatLng).icon(childIcon));
        }

        if (childCircle != null) {
            childCircle.remove();
        }
        // filterPoint returns the position only when AreaLine.isPointInPolygon reports -1 for it
        // against the screen corners. In that case the camera is moved back onto the wearer.
        if (childMarker != null && filterPoint(childMarker.getPosition()) != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, childZoom));
        }

        if (childMarker != null) {
            if (childMarker.getPosition() != null) {
                // 将经纬度转换为相对于屏幕的像素位置的
                Projection projection = googleMap.getProjection();
                Point markerPoint = projection.toScreenLocation(childMarker.getPosition());
                Point pointHalfCircle = new Point(markerPoint.x, markerPoint.y);
                pointHalfCircle.offset(0, -ViewUtils.dpToPx2(this, 5));  //电子围栏往上移的高度
                // 屏幕位置转换回经纬度
                LatLng circleCenter1 = projection.fromScreenLocation(pointHalfCircle);
                if (radius != -1) {
                    if (!childLocEmpty) {
                        childCircle = googleMap.addCircle(buildCircleOptions(circleCenter1, radius, Integer.parseInt(this.radius)));
                    }

                }
            }
        }

        // Cleared so later refreshes keep the user's camera until a caller sets childFirstLoad
        // again.
        childFirstLoad = false;
        firstLoad = false;
    }

    /**
     * Creates the MapView in code and adds it to the map root. savedInstanceState is forwarded to
     * it, and later lifecycle callbacks forward the matching events. The wearer set in initData
     * picks the child icon, so initData must run before this. loadHeadIcons runs after locList is
     * loaded because it reads it.
     */
    private void initMap(Bundle savedInstanceState) {
        FrameLayout map_root = (FrameLayout) this.findViewById(R.id.gatl_MapRoot);
        mapView = new MapView(this);
        mapView.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        mapView.onCreate(savedInstanceState);
        map_root.addView(mapView);
        try {
            MapsInitializer.initialize(this);
        } catch (GooglePlayServicesNotAvailableException e) {
        }

        MapManager iMapManager = new MapManager(this, false);
        // googleMap is taken from MapManager only when not already set. The three listeners below
        // route marker taps, camera moves and map taps back into this activity.
        if (googleMap == null) {
            googleMap = iMapManager.initGoogleMap(mapView, 1, false);
        }
        googleMap.setOnMarkerClickListener(this);  //设置标志物点击事件监听实例
        googleMap.setOnCameraChangeListener(this);  //设置地图摄像头改变后，触发的事件实例，如这个地图
        googleMap.setOnMapClickListener(this);

        myLatLng = LocationMobileGMapUtil.getLatLng();

        if (wearer != null) {
            childIcon = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(this, LoveSdk.mHeadImgMap.get(wearer.getWearerId())));
        } else {
            childIcon = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(this, null));
        }
        myIcon = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(this, BitmapFactory.decodeResource(getResources(), R.drawable.default_loc_my)));

        locList = LoveSdk.getLoveSdk().getTrackerLocs();
        loadHeadIcons();
    }

    /***
     * description :  显示位置信息（定位类型、名字、时间和地址）
     */
    void showLocInfo(boolean isChild, Marker marker, int strategy) {
        // Fills the info panel for the current mode. isChild controls whether the wearer's name
        // line is written in child mode. marker and strategy are used only in all mode, where
        // strategy must be a valid locList index unless marker is the phone marker. When no fix
        // time exists, the current time is shown.
        locInfo.setVisibility(View.VISIBLE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//设置观察对象的日期格式
        SimpleDateFormat dateFormat4 = new SimpleDateFormat("HH:mm");//设置观察对象的时间先的是小时格式
        SimpleDateFormat dateFormat5 = new SimpleDateFormat("ss");//设置观察对象的时间先的是秒格式
        String nowData = "";
        Date date = new Date();  //系统现在的时间

        //状态为宝贝时的位置图标
        switch (mode) {
            case 0:
                // With no wearer position, a placeholder icon and address hint are shown instead
                // of fix details.
                if(childLocEmpty == true){
                    locTypeName.setText(this.wearer != null ? this.wearer.getWearerName() : "");
                    locTypeAddress.setText(getString(R.string.location_addresshint));
                    locTypeImg.setImageResource(R.drawable.v5_loc_default);
                }else {
                    //定位类型
                    if (locType == LocationGMapActivity.LOCATION_TYPE_GPS) {
                        locTypeImg.setImageResource(R.drawable.loctype_gps);  //GPS定位
                    } else if (locType == LocationGMapActivity.LOCATION_TYPE_AGPS) {
                        locTypeImg.setImageResource(R.drawable.loctype_agqs);    //aGqs定位
                    } else if (locType == LocationGMapActivity.LOCATION_TYPE_WIFI && locSubType == 0) {
                        locTypeImg.setImageResource(R.drawable.loctype_wifi);  //WiFi定位
                    } else if (locType == LocationGMapActivity.LOCATION_TYPE_WIFI && locSubType == 1) {
                        locTypeImg.setImageResource(R.drawable.loctype_wifi_correction);  //WiFi定位(已矫正)
                    } else {
                        locTypeImg.setImageResource(R.drawable.loctype_agqs);    //aGqs定位
                    }

                    //。。。判断是否已经取得定位时间
                    if (locTime != null && locTime.length() > 0) {
                        if (locTime.length() >= 12) {
                            nowData = "20" + locTime.substring(0, 2) + "-" + locTime.substring(2, 4) + "-" + locTime.substring(4, 6)
                                    + " " + locTime.substring(6, 8) + ":" + locTime.substring(8, 10) + ":" + locTime.substring(10, 12);
                        }
                    } else {
                        nowData = dateFormat.format(date) + "  " + dateFormat4.format(date) + ":" + dateFormat5.format(date);
                    }
                    //查看孩子的名字和 当前的时间
                    if (isChild && this.wearer != null) {
                        locTypeName.setText(this.wearer.getWearerName() + "   " + nowData);
                    }

                    // With a BLE fix the phone's address is shown. Otherwise the server's address
                    // wins when present.
                    if (bleLocated) {
                        this.locTypeAddress.setText(LocationMobileGMapUtil.getAddress());
                    } else {
                        //优先显示从服务端获取的地址
                        if (locAddress != null) {
                            locTypeAddress.setText(locAddress);
                        } else {
                            locTypeAddress.setText(LocationMobileGMapUtil.getAddress());
                        }
                    }

                    // When the shown address is blank, an address lookup is requested for the
                    // wearer's coordinates.
                    if (locTypeAddress.getText().toString().trim() == null || locTypeAddress.getText().toString().trim().length() == 0) {
                        mobileMapUtil.fetchAddress(childLatLng.latitude, childLatLng.longitude, "LocationGMapActivity");
                    }
                }
                break;
            //当前状态为我的时的位置图标
            case 1:
                // At the default coordinate the phone has no real position, so a placeholder is
                // shown.
                LatLng currentLatLng = new LatLng(39.904983, 116.427287);
                if (myLatLng.equals(currentLatLng)) {
                    locTypeName.setText(getString(R.string.message_my_my));
                    locTypeAddress.setText(getString(R.string.location_addresshint));
                    locTypeImg.setImageResource(R.drawable.v5_loc_default);
                } else {
                    locTypeImg.setImageResource(R.drawable.loctype_agqs);    //aGqs定位
                    String formatDate = dateFormat.format(date) + "  " + dateFormat4.format(date) + ":" + dateFormat5.format(date);//现在的系统时间
                    locTypeName.setText(getString(R.string.message_my_my) + "  " + formatDate);
                    locTypeAddress.setText(LocationMobileGMapUtil.getAddress());
                }
                break;
            //状态全部位置图标
            case 2:
                // The phone marker is recognised by equality with myMarker. Any other marker takes
                // the tracker branch, which indexes locList with strategy.
                if (marker.equals(myMarker)) {
                    String formatDate = dateFormat.format(date) + "  " + dateFormat4.format(date) + ":" + dateFormat5.format(date);//现在的系统时间
                    locTypeImg.setImageResource(R.drawable.loctype_agqs);    //aGqs定位
                    locTypeName.setText(getString(R.string.message_my_my) + "  " + formatDate);
                    locTypeAddress.setText(LocationMobileGMapUtil.getAddress());
                } else {
                    // For the default wearer, the icon comes from the live locType field. Its WiFi
                    // case shows the plain icon whatever locSubType is.
                    if (strategy == childIndex) {
                        if (locType == LOCATION_TYPE_GPS) {
                            locTypeImg.setImageResource(R.drawable.loctype_gps);  //GPS定位
                        } else if (locType == LOCATION_TYPE_AGPS) {
                            locTypeImg.setImageResource(R.drawable.loctype_agqs);    //aGqs定位
                        } else if (locType == LOCATION_TYPE_WIFI) {
                            locTypeImg.setImageResource(R.drawable.loctype_wifi);  //WiFi定位
                        } else {
                            locTypeImg.setImageResource(R.drawable.loctype_agqs);    //aGqs定位
                        }
                    } else {
                        // Other trackers use their own stored loc type. The WiFi subtype still
                        // comes from the wearer's locSubType field.
                        if (locList.get(strategy).loc.locType == LOCATION_TYPE_GPS) {
                            locTypeImg.setImageResource(R.drawable.loctype_gps);  //GPS定位
                        } else if (locList.get(strategy).loc.locType == LOCATION_TYPE_AGPS) {
                            locTypeImg.setImageResource(R.drawable.loctype_agqs);    //aGqs定位
                        } else if (locList.get(strategy).loc.locType == LOCATION_TYPE_WIFI && locSubType == 0) {
                            locTypeImg.setImageResource(R.drawable.loctype_wifi);  //WiFi定位
                        } else if (locList.get(strategy).loc.locType == LOCATION_TYPE_WIFI && locSubType == 1) {
                            locTypeImg.setImageResource(R.drawable.loctype_wifi_correction);  //WiFi定位(已矫正)
                        } else {
                            locTypeImg.setImageResource(R.drawable.loctype_agqs);    //aGqs定位
                        }
                    }

                    // For the default wearer the time comes from locTime, but only when the stored
                    // entry also has a time. A locTime under 12 characters then leaves the time
                    // empty.
                    if (locList.get(strategy).time != null && locList.get(strategy).time.length() > 0) {
                        if (strategy == childIndex) {
                            if (locTime != null && locTime.length() >= 12) {
                                nowData = "20" + locTime.substring(0, 2) + "-" + locTime.substring(2, 4) + "-" + locTime.substring(4, 6)
                                        + " " + locTime.substring(6, 8) + ":" + locTime.substring(8, 10) + ":" + locTime.substring(10, 12);
                            }
                        } else {
                            if (locList.get(strategy).time.length() >= 12) {
                                nowData = "20" + locList.get(strategy).time.substring(0, 2) + "-" + locList.get(strategy).time.substring(2, 4) + "-" + locList.get(strategy).time.substring(4, 6)
                                        + " " + locList.get(strategy).time.substring(6, 8) + ":" + locList.get(strategy).time.substring(8, 10) + ":" + locList.get(strategy).time.substring(10, 12);
                            }
                        }
                    } else {
                        nowData = dateFormat.format(date) + "  " + dateFormat4.format(date) + ":" + dateFormat5.format(date);
                    }

                    locTypeAddress.setText(locList.get(strategy).loc.address != null ? locList.get(strategy).loc.address : defaultAddress);
                    // The name comes from aMapUtil's lookup by the entry's IMEI.
                    locTypeName.setText(aMapUtil.getWearerNameByImei(locList.get(strategy).imei) + "   " + nowData);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Starts a bar run only when none is active. Mode 0 ticks every 60 ms and mode 1 every 5 ms,
     * both from value 0. Other modes keep the previous interval and value. The info panel is
     * hidden and the progress view shown until updateProgress ends the run.
     */
    private void startProgress(int mode) {
        if (progressIdle) {
            if (mode == 0) {
                refreshInterval = 60;
                progressValue = 0;
            } else if (mode == 1) {
                refreshInterval = 5;
                progressValue = 0;
            }
            progressIdle = false;
            progressStopped = false;
            locInfo.setVisibility(View.GONE);
            locProgress.setVisibility(View.VISIBLE);
            new Thread(new ProgressThread()).start();
        }
    }

    /**
     * Background loop that sends handler message 5 after each sleep of refreshInterval ms. It
     * stops when progressIdle turns true or progressValue reaches 1000. The UI work happens on the
     * handler's thread.
     */
    class ProgressThread implements Runnable {
        @Override
        public void run() {
            while (!progressIdle) {
                if (progressValue != 1000) {
                    try {
                        Thread.sleep(refreshInterval);
                        handler.sendEmptyMessage(5);
                    } catch (Exception e) {
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Registers one receiver for all the app's location, wearer, BLE and address broadcast
     * actions. onDestroy unregisters it, so this must run exactly once per activity instance.
     */
    private void registerActionReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.teldalia.kt.wearerparaset");
        iFilter.addAction("com.teldalia.kt.trackerldpush");
        iFilter.addAction("com.teldalia.kt.alltrackerldget");
        iFilter.addAction("com.teldalia.kt.wearerparaquery");
        iFilter.addAction("com.teldalia.kt.wifilocationquery");
        iFilter.addAction("com.teldalia.kt.wearerupdate");
        iFilter.addAction("com.teldalia.kt.trackerldget");
        iFilter.addAction("com.teldalia.kt.ble_can_be_scaned");
        iFilter.addAction("com.teldalia.kt.locmobile");
        iFilter.addAction("com.teldalia.kt.regeocode");
        iFilter.addAction("com.teldalia.kt.mobileaddress");
        registerReceiver(receiver, iFilter);
    }

    /**
     * Child and phone modes recentre on the stored position and zoom. In all mode markerIndex
     * indexes listPoints and is also used directly on locList to set the menu's loc type.
     */
    private void moveCameraTo(int markerIndex) {
        switch (mode) {
            case 0://宝贝模式
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, childZoom));
                break;

            case 1://我的模式
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, myZoom));
                break;

            case 2://全部模式
                //放大到标记物上
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(listPoints.get(markerIndex).latitude, listPoints.get(markerIndex).longitude), locZoom));
                composer.setLocType(locList.get(markerIndex).loc.locType);
                break;

            default:
                break;
        }
    }

    /**
     * Looks up the views and sets up the expanding menu with four button drawables and the screen
     * size. The title shows the wearer name only when a wearer with an IMEI exists.
     */
    private void initViews() {
        go_back = (RelativeLayout) findViewById(R.id.position_title_back);
        titleMenu = (RelativeLayout) findViewById(R.id.position_title_menu);
        titleTv = (TextView) findViewById(R.id.position_title_text);
        locUpdate_struct = (RelativeLayout) findViewById(R.id.google_location_update_rl);
        childLayout = (RelativeLayout) findViewById(R.id.google_child_ll);
        childLayout.setBackgroundResource(R.drawable.v5_loc_child);
        personLayout = (RelativeLayout) findViewById(R.id.google_person_ll);
        childPersonLayout = (RelativeLayout) findViewById(R.id.google_child_and_person_rl);
        menu_struct = (RelativeLayout) findViewById(R.id.google_menue_ll);
        composer = (ComposerLayout) findViewById(R.id.rsv_test);
        WindowManager wm = getWindowManager();
        // Display size in pixels from the default display, stored for the bounds fit in
        // drawMarkers.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        int cameraWidth = screenWidth;
        int cameraHeight = screenHeight;
        composer.initData(new int[]{R.drawable.btn_loc_monitor,
                        R.drawable.btn_loc_tellphone, R.drawable.btn_loc_voicechat,
                        R.drawable.btn_loc_reviseposition,
                },
                8, screenWidth / 4, 200, cameraWidth, cameraHeight, locType);
        locInfo = (RelativeLayout) findViewById(R.id.location_loctype);
        locInfo.setVisibility(View.GONE);
        locTypeImg = (ImageView) findViewById(R.id.loc_loctype_img);
        locTypeName = (TextView) findViewById(R.id.loc_loctype_name);
        locTypeAddress = (EditText) findViewById(R.id.loc_loctype_address);
        locTypeDelete = (ImageView) findViewById(R.id.loc_loctype_dele);
        locProgress = (RelativeLayout) findViewById(R.id.location_loctype_progress);
        pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);


        //设置宝贝名字
        if (wearer != null && wearer.imei != null) {
            titleTv.setText(wearer != null ? wearer.getWearerName() : "");
        }
    }

    /**
     * The activity handles every click through onClick, dispatching on the view id.
     */
    private void setListeners() {
        go_back.setOnClickListener(this);
        titleMenu.setOnClickListener(this);
        locUpdate_struct.setOnClickListener(this);
        childLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        childPersonLayout.setOnClickListener(this);
        locTypeDelete.setOnClickListener(this);
        locTypeImg.setOnClickListener(this);
        locInfo.setOnClickListener(this);
    }


    /**
     * 初始化数据函数 ...
     */
    private void initData() {

        // The instance is kept for address lookups until refreshLocation replaces it.
        mobileMapUtil = new LocationMobileGMapUtil(this);
        // wearers stays null when LoveSdk has no tracker data. findWearerByImei then finds
        // nothing.
        if (LoveSdk.getLoveSdk().trackerData != null) {
            wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        }
        wearer = LoveSdk.getLoveSdk().getDefaultWearer();

        // For a wearer with an IMEI, a position query command and a last-location request are
        // queued on the socket.
        if (wearer != null && wearer.imei != null) {
            SocketManager.addCMDSendPkg("cxwz", wearer.imei, "kt*cxwz*" + wearer.imei + "*");
        }
        if (wearer != null && wearer.imei != null) {

            SocketManager.addTrackerLDGetPkg(wearer.imei);
        }
        // aMapUtil resolves wearer names and indexes by IMEI for all mode, so it needs the wearer
        // list.
        aMapUtil = new LocationAMapUtil(this);
        aMapUtil.setWearers(wearers);

        startTimer();
    }

    /**
     * Runs RealTimePosTask after 1 ms and then every 480 * 1000 ms, that is every 8 minutes, until
     * onDestroy cancels the timer.
     */
    private void startTimer() {
        timerTask = new RealTimePosTask(this);
        this.timer = new Timer();
        timer.schedule(timerTask, 1, 480 * 1000);
    }

    /**
     * Builds one icon per locList entry with both coordinates non-zero, using the same filter as
     * drawMarkers. Icon k then belongs to the k-th drawn marker. An empty or null list returns
     * without clearing earlier icons.
     */
    final void loadHeadIcons() {
        if (locList == null || locList.size() <= 0) {
            return;
        }
        headIcons.clear();
        for (int i = 0; i < locList.size(); i++) {
            if (locList.get(i).loc.getLon() != 0 && locList.get(i).loc.getLat() != 0) {
                LatLng lng = new LatLng(locList.get(i).loc.getLat(), locList.get(i).loc.getLon());
                if (lng.latitude != 0 || lng.longitude != 0) {
                    // The head image is looked up by the wearer id that LoveSdk maps from the
                    // entry's IMEI.
                    BitmapDescriptor imgloader = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil.converLayoutGoogleView(this, LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().getIdByImei(locList.get(i).imei))));
                    headIcons.add(imgloader);
                }
            }
        }
    }

    /**
     * description : 获取孩子的位置
     */
    final void refreshLocation() {
        // Reads the wearer's latest record from LoveSdk.trackerLocs and redraws. It does nothing
        // without a wearer IMEI or when no record exists for it.
        if (wearer == null || wearer.imei == null) {
            return;
        }
        if (LoveSdk.getLoveSdk().trackerLocs != null && LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei) != null) {
            locTime = LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.i;
            locType = LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.getLocType();
            locAddress = LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.address;
            // Type 3 is shown as WiFi, so the WiFi icon and circle colour apply.
            if (locType == 3) {
                locType = LOCATION_TYPE_WIFI;
            }
            locSubType = LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.wt;
            wifis = new ArrayList<>();
            wifis.clear();
            wifis = LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).wifis;
            // The stored child position changes only when both coordinates are non-zero, and the
            // child then has a position again. Otherwise the previous childLatLng is kept.
            if (LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.getLat() != 0 && LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.getLon() != 0) {
                childLatLng = new LatLng(LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.getLat(), LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.getLon());
                childLocEmpty = false;
            }
            // A missing radius falls back to "100", keeping Integer.parseInt in the circle code
            // working.
            radius = LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.radius;
            if (radius == null) {
                radius = "100";
            }
            // A WiFi fix without a WiFi list gives the menu loc type 0 instead.
            if (locType == LOCATION_TYPE_WIFI) {
                if (wifis != null && wifis.size() > 0) {
                    composer.setLocType(locType);   //状态为宝贝时,wifi定位的操作
                } else {
                    composer.setLocType(0);
                }
            } else {
                composer.setLocType(locType);
            }
            // A fresh LocationMobileGMapUtil is made before redrawing, so the address requests in
            // refreshMap use it.
            mobileMapUtil = new LocationMobileGMapUtil(this);
            refreshMap();
        }
    }

    /**
     * Clears and redraws the map for the current mode. In child and phone modes the redraw is
     * skipped while a progress run is active, but an address is still requested. All mode always
     * redraws.
     */
    final void refreshMap() {
        double lat = 0, lng = 0;
        switch (mode) {
            case 0://宝贝模式
                if (childLatLng != null) {
                    lat = childLatLng.latitude;
                    lng = childLatLng.longitude;
                }
                // With a BLE fix, a non-GPS wearer position is replaced by the phone's non-zero
                // position.
                if (bleLocated) {
                    if (myLatLng != null && myLatLng.latitude != 0 && myLatLng.longitude != 0 && locType != LOCATION_TYPE_GPS) {
                        lat = myLatLng.latitude;
                        lng = myLatLng.longitude;
                    }
                }
                if (progressIdle) {
                    clearMap();
                    // locType is passed as the circle colour index, see setChildLocation.
                    setChildLocation(locType, lat, lng);
                    showLocInfo(true, null, 0);
                }
                mobileMapUtil.fetchAddress(lat, lng, "LocationGMapActivity");
                break;

            case 1://我的模式
                if (progressIdle) {
                    clearMap();
                    // The phone position is reread from LocationMobileGMapUtil before drawing.
                    myLatLng = LocationMobileGMapUtil.getLatLng();
                    setMyLocation(myLatLng.latitude, myLatLng.longitude);  //我的定位，以经纬度作为参数
                    showLocInfo(true, null, 0);
                }
                mobileMapUtil.fetchAddress(myLatLng.latitude, myLatLng.longitude, "LocationMobileGMapUtil");
                break;

            case 2://全部模式
                clearMap();
                drawMarkers();
                break;

            default:
                break;
        }
    }

    /**
     * 把标志物添加到地图上面去,请记住这个标志物添加到谷歌地图是有顺序的！！！
     */
    private void drawMarkers() {
        // Draws one marker per tracker with non-zero coordinates, the tracker circles and the
        // phone marker, then places the camera. The clearMap call before it removes the old
        // overlays, and the static lists are reset here. Marker order must match headIcons and
        // locList filtering for index lookups to work.
        try {
            if (wearer != null && wearer.imei != null) {
                childIndex = aMapUtil.indexOfImei(wearer.imei);
            }
            // selectedIndex is reset to the wearer's index on each redraw.
            selectedIndex = childIndex;
            listPoints.clear();
            listMark.clear();
            listCircle.clear();
            if (locList != null && locList.size() > 0) {
                for (int i = 0; i < locList.size(); i++) {
                    TrackerLeastData locItem = locList.get(i);
                    if (locItem.loc.getLon() != 0 && locItem.loc.getLat() != 0) {
                        LatLng latLng = new LatLng(locItem.loc.getLat(), locItem.loc.getLon());
                        //孩子的标记优先使用最新获取的位置
                        if (childIndex >= 0 && childIndex == i && childLatLng != null && childLatLng.latitude != 0 && childLatLng.longitude != 0) {
                            LatLng currentLatLng = new LatLng(39.904983, 116.427287);
                            if (!childLatLng.equals(currentLatLng)) {
                                latLng = new LatLng(childLatLng.latitude, childLatLng.longitude);
                            }
                        } else if (childIndex >= 0 && childIndex == i && (childLatLng == null || (childLatLng.latitude == 0 && childLatLng.longitude == 0))) {
                            latLng = new LatLng(locItem.loc.getLat(), locItem.loc.getLon());
                        }
                        listPoints.add(latLng);
                        if (latLng != null) {
                            if (latLng.latitude != 0 || latLng.longitude != 0) {
                                // headIcons is indexed by the position just appended to
                                // listPoints. This relies on loadHeadIcons having used the same
                                // coordinate filter on the same locList.
                                locMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(headIcons.get(listPoints.size() - 1)));
                                listMark.add(locMarker);
                            }
                        }
                        // A circle is drawn only when the entry has a radius and a loc type other
                        // than -1. That loc type indexes the colour arrays, so it must be 0..3.
                        if (locItem.loc.radius != null && locItem.loc.locType != -1) {
                            locCircle = googleMap.addCircle(buildCircleOptions(latLng, locItem.loc.locType, Integer.parseInt(locItem.loc.radius)));
                            listCircle.add(locCircle);
                        }
                    }
                }
            }
            if (myLatLng != null && myLatLng.latitude != 0 && myLatLng.longitude != 0) {
                myLatLng = new LatLng(myLatLng.latitude, myLatLng.longitude);
                LatLng currentLatLng = new LatLng(39.904983, 116.427287);
                if (!myLatLng.equals(currentLatLng)) {
                    //默认位置不显示标志
                    myMarker = googleMap.addMarker(new MarkerOptions().position(myLatLng).icon(myIcon));
                }
            }
            // With no tracker points, the camera keeps the user's last all-mode target after the
            // first fit. Otherwise it goes to the phone position, with zoom 3 at the default
            // coordinate. Returning here skips the zoom-13 step at the end.
            if (listPoints.size() == 0) {  //没有获取到定位数据
                if (firstFit == false && locCameraTarget != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locCameraTarget, locZoom));
                } else {
                    LatLng currentLatLng = new LatLng(39.904983, 116.427287);
                    if (firstFit && myLatLng.equals(currentLatLng)) {
                        locZoom = 3f;
                    }
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, locZoom));
                }
                firstFit = false;
                return;
            }
            // After the first fit the user's camera is kept, and the return also skips the final
            // zoom step.
            if (firstFit == false && locCameraTarget != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locCameraTarget, locZoom));
                firstFit = false;
                return;
            }
            //放大到标记
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(listPoints.get(0).latitude, listPoints.get(0).longitude), locZoom));

            // 构造地图X，Y轴大小范围
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : listPoints) {
                builder.include(latLng);
            }
            LatLng currentLatLng = new LatLng(39.904983, 116.427287);
            if (!myLatLng.equals(currentLatLng)) {
                //默认位置不计入范围
                builder.include(myLatLng);
            }
            LatLngBounds bounds = builder.build();
            //按屏幕大小显示所有标记，四周留150像素
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenHeight, 150));
            firstFit = false;
        } catch (Exception e) {
            // Any exception in the drawing steps is logged, and execution continues with the final
            // zoom.
            com.teldalia.kt.utils.Log.e("google", "删除marker标记错误~！" + e.getMessage());
        }
        //最后统一缩放到13级
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(googleMap.getCameraPosition().target, 13.0f));
    }

    /**
     * When BLE is enabled for the wearer and its state is 1, bleLocated is set. Otherwise the BLE
     * scan service is stopped and started again for the wearer's IMEI. bleLocated is never cleared
     * here.
     */
    private void checkBle() {
        if (wearer == null || wearer.imei == null) {
            return;
        }
        if (LoveSdk.getLoveSdk().isBleEnabled(wearer.imei) && LoveSdk.getLoveSdk().getBleState(wearer.imei) == 1) {
            bleLocated = true;
        } else {
            ServiceUtils.stopBleScanService(getApplicationContext());
            ServiceUtils.startScanBleService(getApplicationContext(), wearer.imei, false);
        }
    }

    /**
     * The mode is sent to the handler as a message code, and then a progress run starts. Child
     * mode first clears locPending and checks BLE. All mode sets firstFit so the next drawMarkers
     * fits all markers again.
     */
    private void onLocateClick() {
        if (mode == 0) {
            locPending = false;
            handler.sendEmptyMessage(0);
            checkBle();
        } else if (mode == 1) {
            handler.sendEmptyMessage(1);
        } else if (mode == 2) {
            handler.sendEmptyMessage(2);
            firstFit = true;
        }
        startProgress(mode);
    }

    /**
     * A (0,0) childLatLng marks the wearer as empty. If a child marker existed, the whole map is
     * cleared, which also removes the phone marker and tracker overlays. The marker and a 5 dp
     * raised circle are then redrawn using locType as colour index and radius as metres.
     */
    final void updateChildMarker() {
        if(childLatLng != null){
            if(childLatLng.latitude == 0 && childLatLng.longitude == 0){
                childLocEmpty = true;
            }
        }

        if (childMarker != null) {
            googleMap.clear();
        }
        if (!childLocEmpty) {
            childMarker = googleMap.addMarker(new MarkerOptions().position(childLatLng).icon(childIcon));
        }
        if (childCircle != null) {
            childCircle.remove();
        }
        if (childMarker != null) {
            // 将经纬度转换为相对于屏幕的像素位置的
            Projection projection = googleMap.getProjection();
            Point markerPoint = projection.toScreenLocation(childMarker.getPosition());
            Point pointHalfCircle = new Point(markerPoint.x, markerPoint.y);
            pointHalfCircle.offset(0, -ViewUtils.dpToPx2(this, 5));  //电子围栏往上移的高度

            // 屏幕位置转换回经纬度
            LatLng circleCenter1 = projection.fromScreenLocation(pointHalfCircle);
            if (locType != -1) {
                if (!childLocEmpty) {
                    childCircle = googleMap.addCircle(buildCircleOptions(circleCenter1, locType, Integer.parseInt(radius)));
                }

            }
        }
    }

    /**
     * Setting progressIdle ends any running ProgressThread loop and lets refreshMap redraw again.
     */
    private void resetProgress() {
        progressIdle = true;
        progressValue = 0;
        locProgress.setVisibility(View.GONE);
    }

    /**
     * Handles one progress tick. Child and phone modes advance the bar by one until 999. The end
     * branch shows the info panel, hides the bar and, for a requested update, refreshes the
     * location. In all mode the value is not advanced here.
     */
    final void updateProgress() {
        // Without an active request the run ends on this tick.
        if (!locateRequested) {
            progressValue = 1000;
        }
        if (progressValue < 999) {
            if (mode == 0) {
                if (progressStopped) {
                    progressValue = 1000;
                } else {
                    pb_progressbar.setProgress(progressValue++);
                }
            } else if (mode == 1) {
                pb_progressbar.setProgress(progressValue++);
            }
        } else {
            locInfo.setVisibility(View.VISIBLE);
            locProgress.setVisibility(View.GONE);
            if (!locateRequested) {
                progressIdle = true;
                // The error text, if any, is shown once when the run ends.
                if (errorMsg != null && errorMsg != "") {
                    Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            } else {
                // progressIdle is set before refreshLocation, because refreshMap only redraws
                // child and phone modes when idle. The first-load flag makes the view recentre on
                // the new position.
                if (mode == 0 && !progressIdle) {
                    childFirstLoad = true;
                    progressIdle = true;
                    refreshLocation();
                } else if (mode == 1 && !progressIdle) {
                    myFirstLoad = true;
                    progressIdle = true;
                    refreshLocation();
                }
            }
        }
    }

    /** description :  返回，结束页面
     */
    private void finishPage() {
        finish();
    }

    /**
     * Expands the menu and shows its container, or collapses it and posts GMapHideViewRunnable
     * after 250 ms. The button listeners are bound again on every toggle.
     */
    final void toggleMenu() {
        if (!composer.isShow()) {
            menu_struct.setVisibility(View.VISIBLE);
            composer.expand();
        } else {
            composer.collapse();
            handler.postDelayed(new GMapHideViewRunnable(this), 250);
        }
        bindMenuListeners();
    }

    /**
     * Scans all wearers and keeps the last one whose IMEI matches, or null when none match or the
     * list is null. imei must not be null.
     */
    public Wearer findWearerByImei(String imei) {
        Wearer wearer = null;
        if (wearers != null) {
            for (int i = 0; i < wearers.size(); i++) {
                wearer = imei.equals(wearers.get(i).imei) ? wearers.get(i) : wearer;
            }
        }
        return wearer;
    }

    /**
     * locType selects the stroke and fill colours, so it must be 0..3. Example: 2 gives
     * loc_line_wifi stroke and loc_circle_wifi fill. radius is the circle radius in metres, with a
     * 1 px stroke.
     */
    public CircleOptions buildCircleOptions(LatLng latLng, int locType, int radius) {
        int[] fillColors = new int[]{R.color.loc_circle_gps, R.color.loc_circle_agps, R.color.loc_circle_wifi, R.color.loc_circle_wifi};
        int[] outlineColors = new int[]{R.color.loc_line_gps, R.color.loc_line_agps, R.color.loc_line_wifi, R.color.loc_circle_wifi};
        CircleOptions circleOption = new CircleOptions();
        circleOption.center(latLng);
        circleOption.strokeWidth(1f);
        circleOption.radius(radius);
        circleOption.strokeColor(getResources().getColor(outlineColors[locType]));
        circleOption.fillColor(getResources().getColor(fillColors[locType]));
        return circleOption;
    }

    /**
     * Converts the four screen corners, top-left, bottom-left, top-right and bottom-right, to
     * coordinates. It returns null when AreaLine.isPointInPolygon gives anything but -1 for the
     * point, or when latLng is null.
     */
    public LatLng filterPoint(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        List<DPoint> dPoints = new ArrayList<DPoint>();
        dPoints.clear();

        Point pt1 = new Point();
        pt1.offset(0, 0);
        LatLng latLng1 = googleMap.getProjection().fromScreenLocation(pt1);
        // Degrees are scaled by 1,000,000 and truncated to int for DPoint. For example, latitude
        // 22.5 becomes 22500000, which drops precision beyond six decimal places.
        dPoints.add(new DPoint((int) (latLng1.latitude * 1000000), (int) (latLng1.longitude * 1000000)));

        Point pt2 = new Point();
        pt2.offset(0, height);
        LatLng latLng2 = googleMap.getProjection().fromScreenLocation(pt2);
        dPoints.add(new DPoint((int) (latLng2.latitude * 1000000), (int) (latLng2.longitude * 1000000)));

        Point pt3 = new Point();
        pt3.offset(width, 0);
        LatLng latLng3 = googleMap.getProjection().fromScreenLocation(pt3);
        dPoints.add(new DPoint((int) (latLng3.latitude * 1000000), (int) (latLng3.longitude * 1000000)));

        Point pt4 = new Point();
        pt4.offset(width, height);
        LatLng latLng4 = googleMap.getProjection().fromScreenLocation(pt4);
        dPoints.add(new DPoint((int) (latLng4.latitude * 1000000), (int) (latLng4.longitude * 1000000)));
        if (dPoints == null || dPoints.size() == 0) {
            return null;
        }

        if (AreaLine.isPointInPolygon(new DPoint((int) (latLng.latitude * 1000000), (int) (latLng.longitude * 1000000)), dPoints.toArray(new DPoint[dPoints.size()])) != -1) {
            return null;
        }

        return latLng;
    }

    /**
     * description :  清空地图
     */
    public void clearMap() {
        // Removes every marker and circle from the map. Field references and the static lists
        // still point to the removed objects until redrawn.
        googleMap.clear();
    }

    /**
     * The menu buttons and the menu's container each get their own listener instance.
     */
    public void bindMenuListeners() {
        LocationGMapClickListener menuListener = new LocationGMapClickListener(this);
        composer.setButtonsOnClickListener(menuListener);
        menu_struct.setOnClickListener(new LocationGMapSimpleClickListener(this));
    }

    @Override
    public void doCancel() {
        // The dialog is dismissed only when it exists and is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void doOk() {
        // The dialog text must be non-empty and pass RegExp.StringEditRegExp. Otherwise a hint
        // toast is shown and nothing is sent.
        if (dialog.getEditText() != null && dialog.getEditText().length() > 0) {
            if (!RegExp.StringEditRegExp(dialog.getEditText())) {
                Toast.makeText(this, getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (amendImei != null) {
                    // Builds a new Wearer from the amendImei wearer's fields, with the dialog text
                    // as the seventh constructor argument, and queues it as a wearer update.
                    // findWearerByImei must find that wearer.
                    wearer = new Wearer(findWearerByImei(amendImei).getWearerId(), findWearerByImei(amendImei).getWearerName(), findWearerByImei(amendImei).gender, findWearerByImei(amendImei).height,
                            findWearerByImei(amendImei).weight, findWearerByImei(amendImei).dob, dialog.getEditText(), findWearerByImei(amendImei).userMobile, findWearerByImei(amendImei).imei,
                            findWearerByImei(amendImei).markPicID, findWearerByImei(amendImei).relationship, findWearerByImei(amendImei).relationshipPic, findWearerByImei(amendImei).relationshipName);
                    SocketManager.addWearerUpdatePkg(wearer);
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.amend_phonenum_hint), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     * @description :  返回获取的新的定位信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For AMEND_AMAP_LOCATION, the returned zoom is always applied. The returned position is
        // applied only when both coordinates are non-zero. The first-load flags are then set so
        // the camera centres on it, and the map is redrawn.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AMEND_AMAP_LOCATION:
                    String address = data.getExtras().getString("address");
                    double lat = data.getExtras().getDouble("lat");
                    double lon = data.getExtras().getDouble("lon");
                    childZoom = data.getExtras().getFloat("moveZoom");
                    // Only a non-null, non-empty returned address replaces locAddress.
                    if (address != null && !address.equals("")) {
                        locAddress = address;
                    }
                    if (lon != 0 && lat != 0) {
                        childFirstLoad = true;
                        firstLoad = true;
                        childLatLng = new LatLng(lat, lon);
                        refreshMap();
                    }
                    break;
            }
        }
    }

    //地图状态改变事件
    @Override
    public void onCameraChange(CameraPosition arg0) {


        // Ignored until cameraReady is set by a child-mode map tap. Zoom is truncated to a whole
        // level, so 14.7 becomes 14. The target is saved per mode so later redraws return to it.
        // Child mode also sends message 4.
        if (cameraReady) {
            float zoom = googleMap.getCameraPosition().zoom;
            LatLng target = arg0.target;
            switch (mode) {
                case 0:
                    childZoom = (int) zoom;
                    childCameraTarget = target;
                    handler.sendEmptyMessage(4);
                    break;

                case 1:
                    myZoom = (int) zoom;
                    myCameraTarget = target;
                    break;

                case 2:
                    locZoom = (int) zoom;
                    locCameraTarget = target;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Dispatches on view id. The update button needs a network and then starts a locate run. The
     * three tab buttons set mode before updateTabs. The type icon opens WebActivity with an info
     * title and page link.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.position_title_back) { //返回
            finishPage();
        } else if (v.getId() == R.id.position_title_menu) {
            Intent intent = new Intent(this, GetMoreActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.google_location_update_rl) {  //定位
            if (!SocketUtils.hasNetwork(this)) {
                Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                return;
            }
            // Marks the run as requested, so updateProgress refreshes the location at its end
            // instead of aborting.
            locateRequested = true;
            onLocateClick();
        } else if (v.getId() == R.id.google_child_ll) { //宝贝
            mode = CHILD_LOC_OBJECT;
            updateTabs(mode);
        } else if (v.getId() == R.id.google_person_ll) {  //我
            mode = MOBILE_LOC_OBJECT;
            updateTabs(mode);
        } else if (v.getId() == R.id.google_child_and_person_rl) {
            mode = ALL_LOC_OBJECT;  //所有人
            updateTabs(mode);
        } else if (v.getId() == R.id.loc_loctype_dele) {
            locInfo.setVisibility(View.GONE);  //点击X，关闭位置信息
        } else if (v.getId() == R.id.loc_loctype_img) {  //点击定位类型图标显示说明网页
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(R.string.location_type_info));
            String url = "http://news.locator.example/position_en.html";
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Queues the position query command for the wearer unless locPending is set.
     */
    public class LocObjectThread implements Runnable {
        @Override
        public void run() {
            try {
                if (!locPending) {
                    if (wearer != null) {
                        SocketManager.addCMDSendPkg("cxwz", wearer.imei, "kt*cxwz*" + wearer.imei + "*");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Queues the all-trackers request unless allRequested is set.
     */
    public class AllObjectThread implements Runnable {
        @Override
        public void run() {
            try {
                if (!allRequested) {
                    SocketManager.addTrackerGetAllPkg();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The order matters: data and wearer first, then the map, then views, listeners, the first
     * location draw and the receiver. refreshLocation needs googleMap and composer from the
     * earlier steps. The activity is also added to AppUtils.activityS.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_google_location);
        initData();
        initMap(savedInstanceState);
        initViews();
        setListeners();
        refreshLocation();
        registerActionReceiver();
        AppUtils.activityS.add(this);
    }

    /**
     * Tears down what onCreate and initData started. It forwards destroy to the MapView, queues a
     * real-time position packet with 0 and drops pending SET_LOCATE_ACTION messages for the
     * wearer, unregisters the receiver, and cancels the timer and task.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (wearer != null && wearer.imei != null) {
            SocketManager.addRealTimePosPkg(wearer.imei, 0);
            handler.removeMessages(SET_LOCATE_ACTION);
        }
        unregisterReceiver(receiver);
        AppUtils.activityS.remove(this);
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
        }
    }

    /**
     * 按键监听事件，主要监听返回键，按返回键时结束页面。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page and returns false instead of passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only acts in child mode. The first tap off the wearer position redraws the child view once,
     * and any tap there enables camera tracking in onCameraChange.
     */
    @Override
    public void onMapClick(LatLng arg0) {
        if (mode == CHILD_LOC_OBJECT) {
            if (firstMapClick && childLatLng != null) {
                if (!arg0.equals(childLatLng)) {
                    setChildLocation(locType, childLatLng.latitude, childLatLng.longitude);
                    firstMapClick = false;
                }
            }
            cameraReady = true;
        }
    }

    //标记点的点击事件
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false, so the map also runs its default marker-tap handling. In child mode only
        // a tap on the child marker while idle recentres it, sets the menu loc type and toggles
        // the menu.
        switch (mode) {
            case CHILD_LOC_OBJECT:
                //点击孩子的标志物，显示菜单
                if (progressIdle) {
                    if (childMarker != null && marker.equals(childMarker)) {
                        if (googleMap != null) {
                            childFirstLoad = true;
                            moveCameraTo(0);
                            // A WiFi fix without a WiFi list uses menu type 0, and a BLE fix
                            // overrides it with GPS.
                            if (locType == LOCATION_TYPE_WIFI) {
                                if (wifis != null && wifis.size() > 0) {
                                    composer.setLocType(locType);
                                } else {
                                    composer.setLocType(0);
                                }
                                if (bleLocated) {
                                    composer.setLocType(LOCATION_TYPE_GPS);
                                }
                            } else {
                                composer.setLocType(locType);
                            }
                            toggleMenu();
                        }
                    }
                }
                break;
            case ALL_LOC_OBJECT:
                // -1 means the tapped marker is not in listMark, and it is shown as the phone
                // marker. Other values index listPoints and are mapped to locList.
                int strategy = findMarkerIndex(marker);
                if (strategy == -1) {
                    showLocInfo(false, marker, strategy);
                    mobileMapUtil.fetchAddress(myLatLng.latitude, myLatLng.longitude, "LocationGMapActivity");
                } else {
                    moveCameraTo(strategy);
                    mobileMapUtil.fetchAddress(listPoints.get(strategy).latitude, listPoints.get(strategy).longitude, "LocationGMapActivity");
                    // For a tracker marker the camera moves to its point, an address is requested,
                    // the menu is set to loc type 1, and the info uses the locList index mapped
                    // from the marker index.
                    composer.setLocType(1);
                    int locIndex = locIndexOf(strategy);
                    showLocInfo(false, marker, locIndex);
                    toggleMenu();
                    selectedIndex = locIndex;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Forwards pause to the code-created MapView and ends the "L" analytics page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("L");
        MobclickAgent.onPause(this);
    }

    /**
     * Forwards resume to the MapView and starts the "L" analytics page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart("L");
        MobclickAgent.onResume(this);
    }

    /**
     * The MapView's own state is saved into the same bundle that initMap later hands back to it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
