/*
 * Lets the user pick a point by panning a Google map, then acts on the map's center in one of
 * three modes chosen by intent extras: upload the tracker's Wi-Fi list for that point, save it as
 * the wearer's home mark, or return it to the caller as a result. onCreate reads the extras before
 * building the map and views, because both depend on the mode flags, and centers the camera last.
 * Each camera move starts an address lookup for the new center. CommonGMapReceiver is registered
 * in onCreate and unregistered in onDestroy, and it listens for the mark query, update and set
 * actions, the Wi-Fi location action and the mobile address action. A read-only notice mode turns
 * off panning and editing and only shows a given address.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.widget.SearchGMapDialog;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.MapManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用地图（谷歌）
 */
public class CommonGMapActivity extends CustomTitleBarActivity implements GoogleMap.OnCameraChangeListener {

    /**
     * Set by the mere presence of the "isnotice" extra, whatever its value; it makes the screen
     * read-only.
     */
    private boolean isNotice;
    private MapView mapView;
    GoogleMap googleMap;
    EditText addressEdit;
    private boolean isHomeKey;
    /**
     * Zoom used by moveToLocation: 15 unless the intent passes a "zoom" float.
     */
    private float zoom = 15;
    /**
     * Wi-Fi correction mode; it takes precedence over isHomeKey for both the title and the
     * complete button.
     */
    private boolean isAmendWifi;
    private String title;
    private SearchGMapDialog searchDialog;
    /**
     * In Wi-Fi mode loadIntentData replaces this with the tracker's own Wi-Fi list, which is
     * uploaded together with the map center.
     */
    private List<WiFiData> wifiList = new ArrayList<>();
    private double initLatitude;
    private double initLongitude;
    /**
     * The wearer's last tracker position; it stays null unless both coordinates are nonzero.
     */
    private LatLng wearerLatLng;
    /**
     * The phone's last known position from LocationMobileGMapUtil, used as a fallback for
     * centering and for returned coordinates.
     */
    private LatLng lastLatLng;
    private LocationMobileGMapUtil locationUtil;
    String address;
    String note;
    Wearer wearer;

    /**
     * Mark type used both when querying the home mark and when creating it.
     */
    int markType = 3;
    /**
     * Existing home marks; when this list is non-empty, saving updates the first mark instead of
     * creating a new one.
     */
    List<LocationMark> locMarks = new ArrayList<>();
    /**
     * Shown before each socket request that this class sends.
     */
    CustomProgressDialog progressDialog;
    LatLng defaultLatLng;

    /**
     * 注册广播
     */
    private void registerActionReceiver() {
        // One receiver covers the replies to the mark query, update and set requests, the Wi-Fi
        // location upload and the address lookup.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.locmarkquery");
        filter.addAction("com.teldalia.kt.locmarkupdate");
        filter.addAction("com.teldalia.kt.locmarkset");
        filter.addAction("com.teldalia.kt.wifilocationset");
        filter.addAction("com.teldalia.kt.mobileaddress");
        registerReceiver(receiver, filter);
    }


    /**
     * Must stay the same instance, so that onDestroy unregisters exactly what
     * registerActionReceiver registered.
     */
    BroadcastReceiver receiver = new CommonGMapReceiver(this);

    /**
     * 将地图移动到指定位置
     */
    void moveToLocation(double latitude, double longitude) {
        // Closes an open search dialog first, so the moved map is visible.
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
        if (latitude != 0 && latitude != 0) {
            // Uses the zoom field (15 or the intent's value), not the map's current zoom, so any
            // zoom the user picked earlier is reset.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        }
    }

    /**
     * 初始化地图
     */
    private void initMap(Bundle savedInstanceState) {
        FrameLayout mapFrame = (FrameLayout) findViewById(R.id.common_gmapframe);
        // The MapView is built in code and receives onCreate with the saved state before it is
        // added; the Maps API needs each lifecycle call forwarded, and onResume, onPause and
        // onDestroy are forwarded below.
        mapView = new MapView(this);
        mapView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        mapView.onCreate(savedInstanceState);
        mapFrame.addView(mapView);
        MapManager mapManager = new MapManager(this, true);
        // The map is only built when it is not already set; the code after this assumes googleMap
        // is non-null.
        if (googleMap == null) {
            googleMap = mapManager.initGoogleMap(mapView, 1, false);
        }
        // Notice mode only shows a place, so panning is turned off and the center stays where it
        // was put.
        if (isNotice) {
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
        }
        // Registers onCameraChange, which looks up the address of each new center.
        googleMap.setOnCameraChangeListener(this);
    }

    /**
     * 加载数据
     */
    private void loadIntentData() {
        wearer = LoveSdk.getLoveSdk().getDefaultWearer();
        locationUtil = new LocationMobileGMapUtil(this);
        // Every extra is optional; a missing key keeps the field's default, for example zoom 15
        // and coordinates 0.
        Bundle bData = this.getIntent().getExtras();
        if (bData != null) {
            if (bData.containsKey("latitude")) {
                initLatitude = bData.getDouble("latitude");
            }
            if (bData.containsKey("longitude")) {
                initLongitude = bData.getDouble("longitude");
            }
            if (bData.containsKey("isAmendWiFi")) {
                isAmendWifi = bData.getBoolean("isAmendWiFi");
            }
            if (bData.containsKey("title")) {
                title = bData.getString("title");
            }
            if (bData.containsKey("isHomeKey")) {
                isHomeKey = bData.getBoolean("isHomeKey");
            }
            if (bData.containsKey("zoom")) {
                zoom = bData.getFloat("zoom");
            }
            if (bData.containsKey("isnotice")) {
                isNotice = true;
            }
            if (bData.containsKey("address")) {
                address = bData.getString("address");
            }
        }

        // Looks up the default wearer's tracker location by IMEI; a zero latitude or longitude
        // counts as no usable fix.
        if (wearer != null && LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei) != null && LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.getLat() != 0 && LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.getLon() != 0) {
            wearerLatLng = new LatLng(LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.getLat(), LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.getLon());
        }
        lastLatLng = LocationMobileGMapUtil.getLatLng();
        // In Wi-Fi mode the list becomes the tracker's Wi-Fi list; it stays empty when there is no
        // wearer or tracker entry, and uploadWifiLocation then refuses to send.
        if (isAmendWifi) {
            wifiList = new ArrayList<WiFiData>();
            wifiList.clear();
            if (wearer != null) {
                if (LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei) != null) {
                    wifiList = LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).wifis;
                }
            }
        }
        // Home mode first asks the server for existing marks of type 3, with a progress dialog
        // covering the wait.
        if (isHomeKey) {
            progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.localert_updateing));
            progressDialog.show();
            SocketManager.addLocMarkQueryPkg(wearer.imei, markType, true);
        }
    }

    /**
     * 定位到初始位置
     */
    private void locateInitial() {
        // Priority is the intent's coordinates, then the wearer's tracker position, then the
        // phone's last position. Example: intent coordinates (0, 0) fall through, and a
        // wearerLatLng of (31.2, 121.5) centers the map on the wearer. When wearerLatLng is null
        // the camera is not moved here.
        if (initLatitude != 0 || initLongitude != 0) {
            moveToLocation(initLatitude, initLongitude);
        } else {
            if (wearerLatLng != null) {
                if (wearerLatLng.latitude != 0 || wearerLatLng.longitude != 0) {
                    moveToLocation(wearerLatLng.latitude, wearerLatLng.longitude);
                } else if (lastLatLng.latitude != 0 || lastLatLng.longitude != 0) {
                    moveToLocation(lastLatLng.latitude, lastLatLng.longitude);
                } else {
                    locationUtil = new LocationMobileGMapUtil(CommonGMapActivity.this);
                }
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // The title follows the same mode precedence as the complete button in onClick: Wi-Fi
        // first, then home, then the caller's title.
        if (isAmendWifi) {
            titleText.setText(getResources().getString(R.string.amendwifi_title));
        } else if (isHomeKey) {
            titleText.setText(getResources().getString(R.string.setting_gohome));
        } else {
            titleText.setText(title);
        }
        // The back and complete buttons both route to onClick.
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.btn_complete));
        rightText.setOnClickListener(this);
        RelativeLayout addressLayout = (RelativeLayout) this.findViewById(R.id.amend_loc_position);
        addressLayout.setOnClickListener(this);
        ImageView addressView = (ImageView) this.findViewById(R.id.loc_posi_img);
        addressView.setImageResource(R.drawable.default_generalsearch_sugg_searchicon_normal);
        // A click on the address field or on the search icon opens the search dialog in onClick.
        addressEdit = (EditText) this.findViewById(R.id.loc_posi_address);
        addressEdit.setEnabled(true);
        addressEdit.setOnClickListener(this);
        ImageView searchImg = (ImageView) this.findViewById(R.id.loc_posi_img);
        searchImg.setOnClickListener(this);
        // Notice mode hides the complete button and the search icon, and shows the passed address
        // as fixed text.
        if (isNotice) {
            addressLayout.setEnabled(false);
            rightText.setVisibility(View.GONE);
            searchImg.setVisibility(View.GONE);
            addressEdit.setEnabled(false);
            addressEdit.setFocusable(false);
            addressEdit.setText(address);
        }
    }

    /**
     * 保存家标记
     */
    private void saveHomeMarker() {
        // The dialog goes up before the code chooses which request to send.
        progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.localert_updateing));
        progressDialog.show();

        // With an existing mark, the first one is updated; its stored coordinates are kept only
        // when the camera center is exactly (0, 0). With no mark, a new one is created for
        // wearer.id with type 3, the center and the current address.
        if (locMarks != null && locMarks.size() > 0) {
            if (googleMap.getCameraPosition().target.latitude == 0 && googleMap.getCameraPosition().target.longitude == 0) {
                SocketManager.addLocMarkUpdatePkg(locMarks.get(0).alertID, locMarks.get(0).wearerId, wearer.imei, locMarks.get(0).markType, getString(R.string.setting_gohome), locMarks.get(0).lat, locMarks.get(0).lon, true);
            } else {
                SocketManager.addLocMarkUpdatePkg(locMarks.get(0).alertID, locMarks.get(0).wearerId, wearer.imei, locMarks.get(0).markType, getString(R.string.setting_gohome), googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude, true);
            }
        } else {
            SocketManager.addLocMarkSetPkg(wearer.id, getString(R.string.setting_gohome), markType, googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude, address, true);
        }
    }

    /**
     * 回传结果
     */
    private void returnResult() {
        Intent mIntent = new Intent();
        // A null address falls back to LocationMobileAMapUtil's address.
        mIntent.putExtra("address", address != null ? address : LocationMobileAMapUtil.getAddress());
        // Each coordinate falls back separately to the phone's last position when it is zero; for
        // example, a center of (0, 116.4) returns that position's latitude with longitude 116.4.
        mIntent.putExtra("lat", googleMap.getCameraPosition().target.latitude != 0 ? googleMap.getCameraPosition().target.latitude : LocationMobileGMapUtil.getLatLng().latitude);
        mIntent.putExtra("lon", googleMap.getCameraPosition().target.longitude != 0 ? googleMap.getCameraPosition().target.longitude : LocationMobileGMapUtil.getLatLng().longitude);
        // The caller also gets the final zoom under "moveZoom".
        mIntent.putExtra("moveZoom", googleMap.getCameraPosition().zoom);
        setResult(RESULT_OK, mIntent);
        close();
    }

    /**
     * 上传wifi定位
     */
    private void uploadWifiLocation() {
        // The checks run in order and each one returns early: network (with a toast), a non-empty
        // Wi-Fi list (with a toast), then a center with both coordinates nonzero (silently).
        if (!SocketUtils.hasNetwork(this)) {
            Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
            return;
        }
        if (wifiList == null || wifiList.size() <= 0) {
            Toast.makeText(this, getString(R.string.amendwifi_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        if (googleMap.getCameraPosition().target.latitude == 0 || googleMap.getCameraPosition().target.longitude == 0) {
            return;
        }
        progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.insure_hint_joining));
        progressDialog.show();
        // Sends the camera center together with the whole Wi-Fi list for the wearer's IMEI.
        SocketManager.addTrackerWifiLocPkg(wearer.imei, googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude, wifiList);
    }

    /**
     * 关闭界面
     */
    final void close() {
        // Every exit from this screen goes through here.
        finish();
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
        // Asks locationUtil for the address of the new center, tagged with this class's name.
        if (googleMap.getCameraPosition().target != null) {
            locationUtil.fetchAddress(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude, "CommonGMapActivity");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            close();
        } else if (v.getId() == R.id.ivTitleBtnRightText) {
            // The complete button dispatches by mode, with the same precedence as the title.
            if (isAmendWifi) {
                uploadWifiLocation();
            } else if (isHomeKey) {
                saveHomeMarker();
            } else {
                returnResult();
            }
        } else if (v.getId() == R.id.loc_posi_address || v.getId() == R.id.loc_posi_img) {
            // The search dialog starts from the current center, and its listener holds this
            // activity.
            searchDialog = new SearchGMapDialog(this).createDialog(googleMap.getCameraPosition().target, new CommonGMapSearchListener(CommonGMapActivity.this));
            searchDialog.show();
        }
    }

    Handler handler = new CommonGMapHandler(CommonGMapActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: loadIntentData sets the mode flags and locationUtil that initMap and
        // initViews read, and locateInitial needs the map that initMap builds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_gmap);
        loadIntentData();
        initMap(savedInstanceState);
        initViews();
        locateInitial();
        registerActionReceiver();
        // Adds this activity to the shared list in AppUtils.
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the map view and unregisters the receiver, pairing the calls made in onCreate.
        mapView.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly without setting a result, and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Umeng page tracking under "GH", paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("GH");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart("GH");
        MobclickAgent.onResume(this);
    }

}
