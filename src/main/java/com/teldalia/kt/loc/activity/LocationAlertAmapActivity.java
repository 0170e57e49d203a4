/*
 * Lets the user pick a point on an AMap 2D map and turn it into an address. The map opens on the
 * position from the intent extras, else the wearer's last tracked location, else the default from
 * LocationMobileAMapUtil. Each time the camera settles, a reverse geocode runs; its result fills
 * the address field and the city code that the search dialog uses. Saving either hands address,
 * latitude and longitude back to the caller, or, in go-home mode, sends a location-mark update or
 * set packet through SocketManager. onCreate must run initViews before mapView.onCreate and
 * initData, because initData needs the map view, the title view and the screen size.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.widget.SearchDialog;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LocationAlertAmapActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapTouchListener,
        GeocodeSearch.OnGeocodeSearchListener {

    public static final double DALIAN_LON = 121.523804;
    public static final double DALIAN_LAT = 38.861624;

    /**
     * the map.
     */
    private AMap map;
    private MapView mapView;
    /**
     * the position marker.
     */
    private Marker marker;
    /**
     * width/height of the screen.
     */
    private int screenWidth, screenHeight;
    /**
     * target position of the camera.
     */
    private LatLng currentLatLng;
    /**
     * zoom level to show.
     */
    float zoomLevel = 15f;

    private TextView titleView;
    private ImageView locPosiImage;
    EditText addressEdit;
    /**
     * duration to move in ms.
     */
    private int animDuration = 444;
    /**
     * whether a map click moves back to the stored location.
     */
    private boolean needsRelocate;
    /**
     * True until the first map touch; while true, lookups use the camera's start position instead
     * of the marker.
     */
    boolean isFirstLocate = true;
    boolean goHome = false;
    /**
     * Start coordinates taken from the extras or the tracked location; 0,0 means none was found.
     */
    double latitude, longitude;
    private GeocodeSearch geocodeSearch;
    /**
     * Coordinates of the last marker-based lookup, compared in registerActionReceiver to skip
     * repeats.
     */
    double lastLatitude, lastLongitude;
    /**
     * Mark type sent with the go-home query and set packets.
     */
    int locMarkType = 3;
    Wearer wearer;
    CustomProgressDialog progressDialog;
    /**
     * Last formatted address from reverse geocoding; null until a lookup succeeds.
     */
    private String address;
    private boolean isPositionList = false;
    /**
     * Read by saveLocation in go-home mode; its first entry is the mark that gets updated.
     */
    List<LocationMark> locationMarks = new ArrayList<LocationMark>() ;
    /**
     * Given this activity; registered for three location-mark actions in onCreate and unregistered
     * in onDestroy.
     */
    BroadcastReceiver locMarkReceiver = new LocationAlertAmapReceiver(this);
    private String title;
    //for search
    private String cityCode = "";


    /**
     * Add marker to current map location.
     */
    private Marker addMarker(LatLng latLng) {
        // Exactly 0,0 adds no marker and returns the current marker field instead, which may still
        // be null.
        if (latLng.latitude == 0.0 && latLng.longitude == 0.0) {
            return marker;
        }
        return map.addMarker(new MarkerOptions().position(latLng).draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei)));
    }

    /**
     * move map camera to specific latitude and longitude.
     */
    final void moveToLatLng(double lat, double lon) {
        // 0,0 counts as no position, so the camera goes to LocationMobileAMapUtil's default point
        // instead.
        if (lat == 0.0 && lon == 0.0) {
            LatLng defaultLtLg = LocationMobileAMapUtil.getLatLng();
            currentLatLng = defaultLtLg;
        } else {
            currentLatLng = new LatLng(lat, lon);
        }
        // Animates over animDuration (444 ms) to zoomLevel 15, replacing the zoom of 18 set in
        // setupMap.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel), animDuration, null);
        // replace the old marker with one at the camera target
        LatLng latLng = map.getCameraPosition().target;
        if (marker != null) {
            marker.remove();
        }
        marker = addMarker(latLng);
        // Pins the marker to a screen point 15 pixels above the centre; on a 1080x1920 screen that
        // is (540, 945).
        marker.setPositionByPixels(screenWidth / 2, screenHeight / 2 - 15);
    }

    private void registerLocMarkReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only these three actions reach locMarkReceiver.
        filter.addAction("com.teldalia.kt.locmarkquery");
        filter.addAction("com.teldalia.kt.locmarkupdate");
        filter.addAction("com.teldalia.kt.locmarkset");
        registerReceiver(locMarkReceiver, filter);
    }

    private void initData() {
        // The map is fetched and its listeners attached only once, on the first call.
        if (map == null) {
            this.map = this.mapView.getMap();
            setupMap();
        }

        // Builds the utility with this activity before its static getLatLng and getAddress are
        // used here and in saveLocation; the instance itself is not kept.
        new LocationMobileAMapUtil(this);
        wearer = LoveSdk.getLoveSdk().getDefaultWearer();
        Bundle params = getIntent().getExtras();
        if (params != null) {
            if (params.containsKey("mLat")) {
                latitude = params.getDouble("mLat");
            }
            if (params.containsKey("mLng")) {
                longitude = params.getDouble("mLng");
            }
            if (params.containsKey("ISGOHOME")) {
                goHome = params.getBoolean("ISGOHOME");
            }
            if (params.containsKey("ISPOSITION")) {
                isPositionList = params.getBoolean("ISPOSITION");
            }
            if (params.containsKey("title")) {
                title = params.getString("title");
            }
        }
        // Falls back to the wearer's tracked location only when both coordinates are still 0,
        // which is the case when both extras are missing.
        if (latitude == 0 && longitude == 0 && wearer != null && wearer.imei != null
                && LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei) != null) {
            latitude = LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.getLat();
            longitude = LoveSdk.getLoveSdk().trackerLocs.get(wearer.imei).loc.getLon();
        }
        // If both are still 0, moveToLatLng switches to the default point.
        moveToLatLng(latitude, longitude);
        if (goHome) {
            titleView.setText(getResources().getString(R.string.setting_gohome));
            TextView addressView = (TextView) findViewById(R.id.loc_posi_address);
            addressView.setText(getString(R.string.localert_home_address));
            // In go-home mode, asks over the socket for the wearer's marks of type locMarkType.
            SocketManager.addLocMarkQueryPkg(wearer.imei, locMarkType, true);
        } else if (isPositionList) {
            titleView.setText(getResources().getString(R.string.position_list_title));
        } else {
            // Title priority: go-home, then position list, then a non-empty title extra, then the
            // default set in initViews.
            boolean isStringEmpty = TextUtils.isEmpty(title);
            if (!isStringEmpty) {
                titleView.setText(title);
            } else {
                titleView.setText(getResources().getString(R.string.locationalert_title));
            }
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.ivTitleName);
        titleView.setText(getResources().getString(R.string.locationalert_title));

        ImageView backButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        TextView saveButton = (TextView) findViewById(R.id.ivTitleBtnRightText);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(getString(R.string.setting_save));
        saveButton.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.amend_mapview);

        WindowManager wm = this.getWindowManager();
        // Screen size is kept only for the pixel placement of the marker in moveToLatLng.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        RelativeLayout posiLayout = (RelativeLayout) findViewById(R.id.layout_loc_loctype_ll);
        posiLayout.setOnClickListener(this);
        ImageView posiImage = (ImageView) findViewById(R.id.loc_posi_img);
        posiImage.setImageResource(R.drawable.default_generalsearch_sugg_searchicon_normal);
        addressEdit = (EditText) findViewById(R.id.loc_posi_address);
        // Both the address field and the search icon open the search dialog in onClick.
        addressEdit.setEnabled(true);
        addressEdit.setOnClickListener(this);
        // Uses the same view id as posiImage above, so both fields refer to one image view.
        locPosiImage = (ImageView) findViewById(R.id.loc_posi_img);
        locPosiImage.setOnClickListener(this);

    }

    /**
     * Setup the map.
     */
    private void setupMap() {
        UiSettings uiSetting = map.getUiSettings();
        uiSetting.setZoomControlsEnabled(false);
        // Initial zoom before initData animates to zoomLevel.
        map.moveCamera(CameraUpdateFactory.zoomTo(18));
        // set listeners.
        map.setOnCameraChangeListener(this);
        map.setOnMapClickListener(this);
        map.setOnMapTouchListener(this);
    }

    private void saveLocation() {
        // In go-home mode, an existing mark is updated and a new one is created only when
        // locationMarks is empty; either path shows a progress dialog that this class never
        // dismisses.
        if (goHome) {
            if (locationMarks != null && locationMarks.size() > 0) {
                // A marker at 0,0 falls back to the first stored mark's coordinates.
                if (marker.getPosition().latitude == 0 && marker.getPosition().longitude == 0) {
                    latitude = locationMarks.get(0).lat;
                    longitude = locationMarks.get(0).lon;
                } else {
                    latitude = marker.getPosition().latitude;
                    longitude = marker.getPosition().longitude;
                }
                progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.localert_updateing));
                progressDialog.show();
                SocketManager.addLocMarkUpdatePkg(locationMarks.get(0).alertID, wearer.id, wearer.imei,
                        locationMarks.get(0).markType, getString(R.string.setting_gohome), latitude, longitude, true);
            } else {
                latitude = marker.getPosition().latitude;
                longitude = marker.getPosition().longitude;
                progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
                progressDialog.show();
                // Sends the last geocoded address, which is null if no lookup has succeeded yet.
                SocketManager.addLocMarkSetPkg(wearer.id, getString(R.string.setting_gohome),
                        locMarkType, latitude, longitude, address, true);
            }
        } else {
            //back address、longitude、latitude to the previous activity.
            Intent intent = new Intent();
            // Outside go-home mode, returns extras "address", "lat" and "lon" to the caller and
            // closes the screen.
            String address_send = address;
            if (address_send == null) {
                address_send = LocationMobileAMapUtil.getAddress();
            }
            intent.putExtra("address", address_send);

            double lat = marker.getPosition().latitude;
            // Each coordinate falls back on its own: a marker at (38.86, 0) returns lat 38.86 with
            // the default point's longitude.
            if (lat == 0) {
                lat = LocationMobileAMapUtil.getLatLng().latitude;
            }
            intent.putExtra("lat", lat);

            double lon = marker.getPosition().longitude;
            if (lon == 0) {
                lon = LocationMobileAMapUtil.getLatLng().longitude;
            }
            intent.putExtra("lon", lon);
            setResult(RESULT_OK, intent);
            closeActivity();
        }

    }

    /**
     * close activity.
     */
    final void closeActivity() {
        this.finish();
    }

    /**
     * Starts a reverse geocode search for the start position or the moved marker.
     */
    public void registerActionReceiver() {
        // The query below asks for addresses within 200 metres in AMap coordinates. It uses a new
        // GeocodeSearch each time, and the answer arrives in onRegeocodeSearched.
        LatLonPoint latLonPoint;
        // Before the first touch, the lookup uses the position the camera was moved to. After that
        // it uses the marker position.
        if (isFirstLocate) {
            latLonPoint = currentLatLng != null ? new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude)
                    : new LatLonPoint(latitude, longitude);
        } else {
            // Skips the lookup when both coordinates equal the last ones looked up, so a camera
            // change that did not move the marker sends no request.
            if (marker.getPosition().latitude == lastLatitude
                    && marker.getPosition().longitude == lastLongitude) {
                return;
            }
            latLonPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
            lastLatitude = marker.getPosition().latitude;
            lastLongitude = marker.getPosition().longitude;
        }
        // Reached in first-locate mode on every call, because the last coordinates are only
        // recorded after a touch.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    //-------listener implements----------

    @Override
    public void onMapClick(LatLng latLng) {
        // When the flag is set, a click returns the camera to the start coordinates. The flag is
        // cleared either way, so each setting allows at most one relocation.
        if (needsRelocate) {
            moveToLatLng(latitude, longitude);
        }
        needsRelocate = false;
    }

    @Override
    public void onCameraChange(CameraPosition pos) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition pos) {
        // Runs after every settle, including the animation started by initData, so the first
        // address shown is that of the start position.
        registerActionReceiver();
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Once set, every later lookup follows the marker.
        isFirstLocate = false;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            closeActivity();
        } else if (v.getId() == R.id.ivTitleBtnRightText) {
            saveLocation();
        } else if (v.getId() == R.id.loc_posi_address || v.getId() == R.id.loc_posi_img) {
            // cityCode stays empty until a reverse geocode succeeds, so earlier searches get no
            // city.
            new SearchDialog(this).createDialog(cityCode, new AlertSearchListener(this)).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_localert);
        initViews();
        // The map view must get onCreate before initData calls getMap on it.
        mapView.onCreate(savedInstanceState);
        initData();
        registerLocMarkReceiver();
        // Added to the shared list here and removed in onDestroy.
        AppUtils.activityS.add(this);

    }
    //-------override methods of activity----------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mapView.onDestroy();
        // Pairs with registerLocMarkReceiver in onCreate.
        unregisterReceiver(locMarkReceiver);
        AppUtils.activityS.remove(this);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            // Closes without calling setResult, so the caller gets RESULT_CANCELED.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Ends the "LU" page that onResume started in MobclickAgent page tracking.
        MobclickAgent.onPageEnd("LU");
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only a successful result with a formatted address changes the state; every other result
        // leaves address, the field and cityCode as they were.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                String locatedPosi = null;
                if (regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                    locatedPosi = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                }
                if (locatedPosi != null) {
                    address = locatedPosi;
                    addressEdit.setText(address);
                    // The cursor goes to the trimmed text's length; for "Main St " that is 7,
                    // before the trailing space.
                    addressEdit.setSelection(addressEdit.getText().toString().trim().length());
                    //for search
                    cityCode = regeocodeResult.getRegeocodeAddress().getCityCode();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Starts the "LU" page that onPause ends.
        MobclickAgent.onPageStart("LU");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the state so the map view can restore itself through mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }
}
