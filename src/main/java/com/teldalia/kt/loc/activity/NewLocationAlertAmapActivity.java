/*
 * Lets the user pick a location on an AMap 2D map and returns it to the caller as a result intent
 * with "address", "lat", "lon" and "cityCode". onCreate binds the views, forwards the saved bundle
 * to the MapView, then initData reads the start point from the intent extras and centres the
 * camera and marker there. If the extras give no point, initData falls back to the wearer's last
 * tracked location, and showLocation falls back to LocationMobileAMapUtil's location. Each
 * finished camera move triggers a reverse-geocode request whose callback fills the address field
 * and stores the city code used by the search dialog. With the "isnotice" extra the screen is
 * read-only: scrolling, editing, search and save are disabled.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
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
import com.teldalia.kt.loc.widget.SearchDialog;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.umeng.analytics.MobclickAgent;

public class NewLocationAlertAmapActivity extends BaseActivity implements
        View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener,
        AMap.OnMapTouchListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Zoom used by showLocation's camera animation; it replaces the zoom of 18 that setupMap
     * applies first.
     */
    float zoomLevel = 15;// 缩放等级
    private MapView mapView;
    private AMap aMap;// 地图控制器对象
    /**
     * Length of the showLocation camera animation, in milliseconds.
     */
    private int animDuration = 444;
    private LatLng currentLatLng;
    private Marker marker;
    /**
     * Start coordinates from the intent or the tracked wearer; both 0.0 means no point was given.
     */
    private double initialLatitude;
    private double initialLongitude;
    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度
    private Wearer wearer;
    private GeocodeSearch geocodeSearch;// 地理编码搜索
    private String address;// 地址信息
    EditText addressEdit;// 地址单元
    private String title;
    private boolean isNotice;
    private TextView titleView;
    private boolean mapClicked;
    /**
     * Marker coordinates last sent for reverse geocoding once autoLocate is false; used to skip
     * repeated queries for an unchanged position.
     */
    double lastLatitude;
    double lastLongitude;
    /**
     * Stays true until the first map touch; onTouch clears it for the rest of this activity's
     * life.
     */
    boolean autoLocate = true;
    /**
     * City code from the last successful reverse geocode; it scopes the search dialog and is
     * returned on save, and it stays empty until a geocode succeeds.
     */
    private String cityCode = "";
    private ImageView locImage;

    /**
     * (0.0, 0.0) counts as no position: no marker is added, and the current field is returned
     * unchanged, which may be null or a marker already removed by the caller.
     */
    private Marker addMarker(LatLng latLng) {
        if (latLng.latitude != 0.0 || latLng.longitude != 0.0) {
            marker = aMap.addMarker((new MarkerOptions())
                    .position(latLng)
                    .draggable(true)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.dingwei)));
            return marker;
        } else
            return marker;
    }

    /**
     * Takes latitude then longitude, and (0.0, 0.0) falls back to the utility's location. The old
     * marker is removed and a new one is pinned by screen pixels at half the display width and 15
     * px above half the height; on a 1080x1920 display that is pixel (540, 945).
     */
    final void showLocation(double alt, double alg) {
        if (alt != 0.0 || alg != 0.0) {
            currentLatLng = new LatLng(alt, alg);
        } else {
            currentLatLng = LocationMobileAMapUtil.getLatLng();
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,
                zoomLevel), animDuration, null);

        // Read right after animateCamera starts, so this can still be the camera position from
        // before the animation; the pixel placement below decides where the marker appears.
        LatLng amapLatLng = aMap.getCameraPosition().target;
        if (marker != null)
            marker.remove();
        marker = addMarker(amapLatLng);
        marker.setPositionByPixels(screenWidth / 2, screenHeight / 2 - 15);
    }

    /**
     * Must run after initViews and mapView.onCreate, because it uses the bound views and calls
     * getMap. The LocationMobileAMapUtil instance is not kept; only the class's static getters are
     * used afterwards.
     */
    private void initData() {
        new LocationMobileAMapUtil(NewLocationAlertAmapActivity.this);
        wearer = LoveSdk.getLoveSdk().wearer;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("lat"))// 纬度
            {
                initialLatitude = extras.getDouble("lat");
            }

            if (extras.containsKey("lon"))// 经度
            {
                initialLongitude = extras.getDouble("lon");
            }

            if (extras.containsKey("address"))// 地址
            {
                address = extras.getString("address");
            }

            if (extras.containsKey("title"))// 标题
            {
                title = extras.getString("title");
            }

            // Only the key's presence counts; its value is never read.
            if (extras.containsKey("isnotice"))// 是否是通知消息点进去的
            {
                isNotice = true;
            }
        }

        // setupMap reads isNotice, so it has to run after the extras are parsed.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
        }

        // When both coordinates are 0.0, the wearer's last tracked location is used, looked up by
        // IMEI. If there is none, the point stays at (0,0) and showLocation uses the phone's
        // location.
        if (initialLatitude == 0.0 && initialLongitude == 0.0) {
            // 自动定位到当前孩子位置
            if (wearer != null) {
                if (wearer.imei != null) {
                    if (LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei) != null) {
                        initialLatitude = LoveSdk.getLoveSdk().trackerLocs
                                .get(wearer.imei).loc.getLat();
                        initialLongitude = LoveSdk.getLoveSdk().trackerLocs
                                .get(wearer.imei).loc.getLon();
                    }
                }
            }
        }
        showLocation(initialLatitude, initialLongitude);// 定位到指定位置

        // address is null when the extra was absent; the geocode callback fills it in later.
        addressEdit.setText(address);// 显示当前地址信息
        if (TextUtils.isEmpty(title)) {
            titleView.setText(getResources().getString(
                    R.string.locationalert_title));// 显示标题信息
        } else {
            titleView.setText(title);// 显示标题信息
        }
        // Notice mode: the field cannot be edited, and the search icon and the save button are
        // hidden.
        if (isNotice) {
            addressEdit.setEnabled(false);// 设置编辑框为不可编辑状态
            addressEdit.setFocusable(false);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_loc_loctype_ll);
            layout.setEnabled(false);
            locImage.setVisibility(View.GONE);
            findViewById(R.id.ivTitleBtnRightText).setVisibility(View.GONE);
        }
    }

    /**
     * Binds the title bar, map and address views. The screen size is captured here because
     * showLocation places the marker by pixels.
     */
    private void initViews() {

        titleView = (TextView) findViewById(R.id.ivTitleName);
        titleView.setText(getResources().getString(R.string.locationalert_title));// 显示标题信息
        ImageView back = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView save = (TextView) findViewById(R.id.ivTitleBtnRightText);
        save.setVisibility(View.VISIBLE);
        save.setText(getString(R.string.setting_save));
        save.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.amend_mapview);

        // 获取窗口
        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_loc_loctype_ll);
        layout.setOnClickListener(this);
        ImageView img = (ImageView) findViewById(R.id.loc_posi_img);
        img.setImageResource(R.drawable.default_generalsearch_sugg_searchicon_normal);
        addressEdit = (EditText) findViewById(R.id.loc_posi_address);
        addressEdit.setEnabled(true);// 地址编辑框为可编辑状态
        addressEdit.setOnClickListener(this);
        // Same view as img above, kept in a field so that notice mode can hide it.
        locImage = (ImageView) findViewById(R.id.loc_posi_img);
        locImage.setOnClickListener(this);
    }

    /**
     * The zoom of 18 is applied at once, and showLocation then animates to zoomLevel. Scrolling is
     * disabled only in notice mode.
     */
    private void setupMap() {
        UiSettings ui = aMap.getUiSettings();
        ui.setZoomControlsEnabled(false);// 关闭缩放按钮
        if (isNotice) {
            ui.setScrollGesturesEnabled(false);// 设置地图不可滑动
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));// 设置默认放大等级
        aMap.setOnCameraChangeListener(this);// 地图发生改变监听
        aMap.setOnMapClickListener(this);// 地图单击事件监听
        aMap.setOnMapTouchListener(this);
    }

    // 保存结果
    private void saveResult() {
        Intent intent = new Intent();
        intent.putExtra("address", address != null ? address
                : LocationMobileAMapUtil.getAddress());
        double lat = marker.getPosition().latitude != 0.0 ? marker
                .getPosition().latitude : LocationMobileAMapUtil.getLatLng().latitude;
        double lon = marker.getPosition().longitude != 0.0 ? marker
                .getPosition().longitude : LocationMobileAMapUtil.getLatLng().longitude;

        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.putExtra("cityCode", cityCode);
        setResult(-1, intent);

        closeActivity();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Until the map is touched (autoLocate), the position shown by showLocation() is geocoded, not
     * the marker. After that the marker position is used and remembered. No query is sent if both
     * its latitude and its longitude equal the last queried values.
     */
    public void requestAddress() {
        // showLocation always sets currentLatLng, so the initial coordinates are used only if this
        // runs before showLocation.
        LatLonPoint point = currentLatLng != null ? new LatLonPoint(currentLatLng.latitude,
                currentLatLng.longitude) : new LatLonPoint(initialLatitude, initialLongitude);// 获取地址信息的经度 纬度
        if (!autoLocate) {
            if (marker.getPosition().latitude == lastLatitude
                    && marker.getPosition().longitude == lastLongitude) {
                return;
            } else {
                point = new LatLonPoint(marker.getPosition().latitude,
                        marker.getPosition().longitude);
                lastLatitude = marker.getPosition().latitude;
                lastLongitude = marker.getPosition().longitude;
            }
        }
        // A new GeocodeSearch is made on each call, and its result arrives in onRegeocodeSearched.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Search radius of 200 metres, with coordinates given in AMap's own "autonavi" system.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(point, 200,
                "autonavi");
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    /**
     * Fires after every camera move, including the initial showLocation animation and user pans,
     * so each settled view is geocoded.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        requestAddress();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            closeActivity();
        } else if (v.getId() == R.id.ivTitleBtnRightText) {
            saveResult();
        } else if (v.getId() == R.id.loc_posi_address
                || v.getId() == R.id.loc_posi_img) {
            // The dialog searches within the last geocoded city code, which is empty before the
            // first geocode succeeds.
            new SearchDialog(NewLocationAlertAmapActivity.this)
                    .createDialog(cityCode,
                            new AmapSearchListener(NewLocationAlertAmapActivity.this))
                    .show();
        }
    }

    /**
     * Order matters: the views must be bound and the MapView must receive onCreate before initData
     * touches the map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_localert);
        initViews();
        mapView.onCreate(savedInstanceState);

        initData();

        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        AppUtils.activityS.remove(this);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setResult, so the caller gets RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMapClick(LatLng arg0) {
        if (mapClicked) {
            showLocation(initialLatitude, initialLongitude);
        }
        mapClicked = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("LU");
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 逆地理编码查询结果回调函数
        if (rCode == 1000) {// 当成功响应时
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                if (result.getRegeocodeAddress().getFormatAddress() != null) {
                    // In notice mode the original address is kept, and the geocoded one is
                    // appended on a new line after a label instead of replacing it.
                    if (isNotice) {
                        addressEdit.setText(address
                                + "\n"
                                + getString(R.string.position_edit_position)
                                + ":"
                                + result.getRegeocodeAddress()
                                        .getFormatAddress());
                    } else {
                        address = result.getRegeocodeAddress()
                                .getFormatAddress();
                        addressEdit.setText(address);
                    }
                }
                // Puts the cursor after the trimmed text, which is the end unless the text has
                // trailing whitespace.
                addressEdit.setSelection(addressEdit.getText().toString()
                        .trim().length());
                // Stored in both modes, so later searches and the saved result use the newest
                // city.
                cityCode = result.getRegeocodeAddress().getCityCode();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart("LU");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Any touch, even one that does not move the map, makes requestAddress use the marker position
     * from then on.
     */
    @Override
    public void onTouch(MotionEvent arg0) {
        autoLocate = false;
    }
}
