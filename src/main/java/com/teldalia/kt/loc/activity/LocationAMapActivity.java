/*
 * Shows tracked wearers and the phone's own position on a 2D AMap, in one of three modes held in
 * mapMode: one selected wearer, the phone alone, or every tracker plus the phone. Positions come
 * from LoveSdk's latest tracker records and from LocationMobileAMapUtil. loadWearerInfo copies the
 * current wearer's record into fields such as childLatLng, locType and radius, and refreshMapView
 * clears the overlays and redraws them for the active mode through moveToChild, moveToLocation or
 * drawAllMarkers. Requests go out through SocketManager from initData, a timer task and the helper
 * Runnables, while broadcasts for the registered actions go to locReceiver. A refresh run is
 * bracketed by refreshDone: startRefresh clears it, a background loop posts tick messages to
 * uiHandler, and updateProgress sets it again when the count ends.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.loc.widget.LocSideBarAdapter;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.res.utils.ViewUtils;
import com.teldalia.kt.res.widget.ComposerLayout;
import com.teldalia.kt.res.widget.SideBar;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.AreaLine;
import com.teldalia.kt.utils.LocationAMapUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 地图2D
 * 
 */
public class LocationAMapActivity extends BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, MyDialog.OnMyDialogListener {

    /**
     * Request code checked in onActivityResult. The result for it carries "address", "lat", "lon"
     * and "zoom" extras that replace the wearer's shown position and zoom.
     */
    protected static final int AMEND_AMAP_LOCATION = 0;
    /**
     * Message code that onDestroy removes from uiHandler's queue.
     */
    public static final int SET_LOCATE_ACTION = 1000;

    /**
     * Values compared against locType to pick the info-panel icon. loadWearerInfo maps a raw type
     * of 3 to LOCATION_TYPE_WIFI, and any other unknown value falls through to the AGPS icon.
     */
    public static final int LOCATION_TYPE_GPS = 0;
    public static final int LOCATION_TYPE_AGPS = 1;
    public static final int LOCATION_TYPE_WIFI = 2;
    /**
     * Location type of the current wearer's latest fix. A value of -1 means no accuracy circle is
     * drawn for that fix.
     */
    private int locType = 0;
    /**
     * Sub-type used only when locType is WIFI: 0 selects the plain WiFi icon and 1 selects the
     * corrected-WiFi icon.
     */
    private int wifiType = 0;

    /**
     * Values of mapMode. requestLocation and updateModeView also send them to uiHandler as message
     * codes, so they double as message ids.
     */
    private static final int CHILD_LOC_OBJECT = 0;
    private static final int MOBILE_LOC_OBJECT = 1;
    private static final int ALL_LOC_OBJECT = 2;

    private TextView titleText;
    private RelativeLayout titleBackLayout;
    private RelativeLayout titleMenuLayout;

    private MapView mapView;
    private RelativeLayout updateLayout;
    private RelativeLayout childLayout;
    private RelativeLayout personLayout;
    private RelativeLayout childAndPersonLayout;
    private RelativeLayout locTypeLayout;
    private ImageView locTypeImage;
    private TextView locTypeName;
    /**
     * Shows the resolved address of whatever position the info panel currently describes.
     */
    EditText locTypeAddress;
    /**
     * One marker icon per trackerList entry whose latitude and longitude are both non-zero, kept
     * in trackerList order. drawAllMarkers picks the icon by the number of markers added so far,
     * so this list must skip exactly the same entries.
     */
    private List<BitmapDescriptor> childIcons = new ArrayList<BitmapDescriptor>();
    private ImageView locTypeDelete;
    private RelativeLayout locProgressLayout;
    private ProgressBar progressBar;
    private ListView childListView;

    /**
     * The current wearer's marker and accuracy circle, which are replaced on each redraw.
     * registerActionReceiver removes them from the map, but the fields are not nulled.
     */
    private Marker childMarker;
    private Marker myMarker;
    private Circle childCircle;
    /**
     * Scratch references for the most recent marker and circle added in drawAllMarkers. The lists
     * below own the full sets.
     */
    private Marker tempMarker;
    private Circle tempCircle;

    RelativeLayout composerContainer;
    ComposerLayout composerLayout;

    AMap aMap;
    private String locAddress;
    private LatLng myLatLng;
    LatLng childLatLng;
    private LatLng cameraTarget;
    private String locTime;
    /**
     * Accuracy radius kept as text. It is parsed with Integer.parseInt each time a circle is
     * drawn, so a non-numeric value throws there. loadWearerInfo and resetState fall back to
     * "100".
     */
    private String radius = "100";
    private List<WiFiData> wifiList = new ArrayList<WiFiData>();

    /**
     * Static, so the lists are shared by every instance of this activity. They are parallel: entry
     * i of listPoints is the position of marker i in listMark.
     */
    private static final List<LatLng> listPoints = new ArrayList<LatLng>();
    private static final List<Marker> listMark = new ArrayList<Marker>();
    private static final List<Circle> listCircle = new ArrayList<Circle>();

    // 缩放比例
    private float childZoom = 15;
    /**
     * Camera animation length in milliseconds. moveToChild and moveToLocation choose
     * longAnimDuration only for moves whose calculateDistance result lies between 100 and 2000,
     * and shortAnimDuration otherwise.
     */
    private long animDuration = 200;
    private long shortAnimDuration = 200;
    private long longAnimDuration = 2000;

    /**
     * Fallback text for the info panel in all-objects mode when a tracker record has no address.
     */
    String defaultAddress;
    /**
     * Set by startBleScan when the wearer's BLE link is enabled and in state 1. While it is set,
     * child mode shows the phone's position and address in place of the wearer's reported ones.
     */
    boolean bleLocated;

    // 刷新定时器
    private Timer refreshTimer;
    private TimerTask refreshTask;

    /**
     * Receives the mode messages (0 to 2), message 4 after a user camera move in child mode, and
     * message 5 from RefreshRunnable on each progress tick.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new LocationAMapHandler(this);

    /**
     * Progress-bar position during a refresh run. updateProgress stops counting at 999, and the
     * value 1000 marks the run as finished, which also ends the RefreshRunnable loop.
     */
    private int progressCount;
    boolean progressCancelled;
    /**
     * True while no refresh run is active. startRefresh only starts a run when it is true, and
     * refreshMapView only moves the camera in child and mobile mode when it is true, so a running
     * progress display is not interrupted.
     */
    boolean refreshDone = true;
    /**
     * Pause between progress ticks, passed to Thread.sleep and so counted in milliseconds: 60 in
     * child mode and 5 in mobile mode.
     */
    int refreshInterval;
    /**
     * Helper for distances, reverse geocoding, circle options and wearer lookups. It is created in
     * initData, so most methods here need initData to have run first.
     */
    LocationAMapUtil locationUtil;

    Wearer currentWearer;
    List<Wearer> wearers;

    /**
     * When true, the next moveToChild centres on childLatLng. When false, it returns to
     * childCameraTarget, which keeps the view where the user last left it.
     */
    private boolean childCameraPending = true;
    private LatLng childCameraTarget;

    private LatLng personCameraTarget;

    /**
     * Active display mode, one of the *_LOC_OBJECT constants. It starts and resets to child mode.
     */
    int mapMode = 0; // 当前模式
    /**
     * trackerList index of the last tracker selected in all-objects mode, or -1.
     */
    int lastSelectedIndex = -1;

    /**
     * Set when moveToChild or updateChildMarker finds no usable wearer position. It suppresses the
     * wearer marker and circle and makes the info panel show a placeholder. Only resetState clears
     * it.
     */
    boolean noChildLocation = false;

    MyDialog dialog;

    /**
     * Set by the refresh button. It makes updateProgress animate the bar and then reload the
     * wearer data, instead of finishing on the first tick.
     */
    boolean manualRefresh = false;
    /**
     * Read by LocObjectThread and AllObjectThread to skip sending their queries.
     */
    boolean locQueryPaused = false;
    boolean allObjectPaused = false;

    /**
     * Forces the short animation for the first camera move after a mode switch, a reset or a new
     * location result.
     */
    private boolean firstCamera = true;
    List<TrackerLeastData> trackerList;

    /**
     * True until the first camera move of the phone mode, and of the all-objects mode, has centred
     * on live data. After that, the modes return to the camera target the user left.
     */
    private boolean personFirstLocate = true;
    private boolean familyFirstLocate = true;

    private float personZoom = 15;

    private float familyZoom = 15;
    /**
     * trackerList index of the current wearer, looked up by IMEI in drawAllMarkers, or -1 when
     * absent.
     */
    private int selectedIndex = -1;
    private LatLng familyCameraTarget;

    private BitmapDescriptor wearerIcon;
    private BitmapDescriptor myMarkerIcon;

    LocSideBarAdapter sideBarAdapter;

    /**
     * Shown as a toast when an automatic refresh run ends, and only if this activity is on top of
     * the task.
     */
    String toastMessage;

    /**
     * IMEI of the wearer that doOk edits.
     */
    String selectedImei = "";

    int counter = 0;

    Intent intent;

    /**
     * Lets the first map click re-centre on the wearer once. cameraTouched marks that the user has
     * moved the map, so onCameraChangeFinish then records the new target and zoom per mode.
     */
    private boolean mapClickFirst = true;
    private boolean cameraTouched = false;
    /**
     * Ensures the delayed LocationAMapRefreshTask is posted only by the first moveToChild call.
     */
    private boolean sdkFirstRefresh = true;

    /**
     * Matches by equals against the static marker list and returns the first hit. It returns -1
     * for markers not drawn by drawAllMarkers, such as the phone marker.
     */
    private int indexOfMarker(Marker marker) {
        int index = -1;
        for (int i = 0; i < listMark.size(); i++) {
            Marker mMarker = listMark.get(i);
            if (marker.equals(mMarker)) {
                return i;
            }
        }
        return index;
    }

    /**
     * Returns the trackerList position drawn as the markerIndex-th marker, or -1.
     */
    private int trackerIndexOfMarker(int markerIndex) {
        int count = -1;
        for (int i = 0; i < trackerList.size(); i++) {
            // This skip rule matches drawAllMarkers, so markers are counted in the same order.
            // Example: for trackers [A at 0,0; B; C], marker 0 maps to index 1 and marker 1 maps
            // to index 2.
            if (trackerList.get(i).loc.getLon() == 0d || trackerList.get(i).loc.getLat() == 0d) {
                continue;
            }
            if (++count == markerIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 将镜头移动到定位点
     */
    private void moveToLocation(double lat, double lon) {

        // A 0,0 argument means no fix was passed in, so the phone position is read from
        // LocationMobileAMapUtil after constructing one.
        if (lat == 0 && lon == 0) {
            new LocationMobileAMapUtil(this);
            myLatLng = LocationMobileAMapUtil.getLatLng();
        } else {
            myLatLng = new LatLng(lat, lon);
        }
        if (personFirstLocate) {
            if (myLatLng.equals(new LatLng(39.904983, 116.427287))) {
                personZoom = 3.0F;
            }
        }
        LatLng target = null;
        if (aMap != null && aMap.getCameraPosition() != null) {
            target = aMap.getCameraPosition().target;
        }
        float distance = 0;
        if (target != null) {
            distance = locationUtil.calculateDistance(target, myLatLng);
        }
        // Example: a move of 500 with firstCamera false takes 2000 ms, while moves of 50 or 5000
        // take 200 ms.
        if (firstCamera) {
            animDuration = shortAnimDuration;
        } else {
            if (distance < 2000 && distance > 100) {
                animDuration = longAnimDuration;
            } else {
                animDuration = shortAnimDuration;
            }
        }
        // After the first locate the camera returns to personCameraTarget, which
        // onCameraChangeFinish updates when the user pans, so a periodic refresh does not snap the
        // view back to the phone.
        if (!personFirstLocate) {
            if (personCameraTarget == null) {
                personCameraTarget = myLatLng;
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(personCameraTarget, personZoom), animDuration, null);
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, personZoom), animDuration, null);
        }

        // The marker is removed and added again each call, so at most one phone marker exists from
        // this path.
        if (myMarker != null) {
            myMarker.remove();
        }
        if (!myLatLng.equals(new LatLng(39.904983, 116.427287))) {
            myMarker = aMap.addMarker(new MarkerOptions().position(myLatLng).icon(myMarkerIcon));
        }
        personFirstLocate = false;
        firstCamera = false;
    }

    void updateModeView(int mode) {
        // A mode switch resets the progress display, swaps the highlighted tab and redraws.
        // All-objects mode also hides the info and progress panels and notifies uiHandler with its
        // mode code.
        firstCamera = true;
        resetProgress();
        switch (mode) {
            case CHILD_LOC_OBJECT:
                updateLayout.setVisibility(View.VISIBLE);
                childLayout.setBackgroundResource(R.drawable.v5_loc_child);
                personLayout.setBackgroundDrawable(null);
                childAndPersonLayout.setBackgroundDrawable(null);
                break;
            case MOBILE_LOC_OBJECT:
                updateLayout.setVisibility(View.VISIBLE);
                childLayout.setBackgroundDrawable(null);
                personLayout.setBackgroundResource(R.drawable.v5_loc_mobile);
                childAndPersonLayout.setBackgroundDrawable(null);
                break;
            case ALL_LOC_OBJECT:
                locProgressLayout.setVisibility(View.GONE);
                locTypeLayout.setVisibility(View.GONE);
                updateLayout.setVisibility(View.GONE);
                uiHandler.sendEmptyMessage(mode);
                childLayout.setBackgroundDrawable(null);
                personLayout.setBackgroundDrawable(null);
                childAndPersonLayout.setBackgroundResource(R.drawable.v5_loc_family);
                break;
        }
        refreshMapView();
    }

    /**
     * 将镜头移动到儿童终端点
     */
    private void moveToChild(int type, double lat, double lon) {
        // No wearer fix. If the phone position is also unknown, the location helper is constructed
        // and message 0 is queued; otherwise the phone position stands in as the wearer position
        // and its address is requested.
        if (lat == 0 && lon == 0) {
            if (myLatLng == null || (myLatLng.latitude == 0 && myLatLng.longitude == 0)) {
                new LocationMobileAMapUtil(this);
                uiHandler.sendEmptyMessage(0);
            } else {
                childLatLng = new LatLng(myLatLng.latitude, myLatLng.longitude);
                locationUtil.requestAddress(new LatLonPoint(myLatLng.latitude, myLatLng.longitude));
            }
            // Returns before any camera move when no position at all is available. noChildLocation
            // stays set, so no marker or circle is drawn.
            if (childLatLng == null) {
                noChildLocation = true;
                return;
            }
            if (!childLatLng.equals(new LatLng(39.904983, 116.427287))) {
                childCameraPending = true;
            }
            // Even when the phone position is substituted, the flag is set, so the camera moves
            // there but no wearer marker or circle appears.
            noChildLocation = true;
        } else {
            childLatLng = new LatLng(lat, lon);
        }
        Log.e("childLatLng", "" + childCameraPending + "");

        // Only an explicit re-centre drops the zoom to 3 for the fallback coordinate. A remembered
        // user zoom is kept otherwise.
        if (childCameraPending) {
            if (childLatLng.equals(new LatLng(39.904983, 116.427287))) {
                childZoom = 3.0F;
            }
        }

        // cameraTarget keeps its previous value when aMap is null, and the distance is then
        // measured from that old target.
        if (aMap != null) {
            cameraTarget = null;
            if (aMap.getCameraPosition() != null) {
                cameraTarget = aMap.getCameraPosition().target;
            }
        }

        float distance = 0;
        if (cameraTarget != null) {
            distance = locationUtil.calculateDistance(cameraTarget, childLatLng);
        }
        if (firstCamera) {
            animDuration = shortAnimDuration;
        } else {
            if (distance < 2000 && distance > 100) {
                animDuration = longAnimDuration;
            } else {
                animDuration = shortAnimDuration;
            }
        }

        // Same rule as in moveToLocation: after the first centring, the remembered user target
        // wins over the new fix.
        if (!childCameraPending) {
            if (childCameraTarget == null) {
                childCameraTarget = childLatLng;
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(childCameraTarget, childZoom), animDuration, null);
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, childZoom), animDuration, null);
        }

        if (childMarker != null) {
            childMarker.remove();
        }
        if (!noChildLocation) {
            if (!childLatLng.equals(new LatLng(39.904983, 116.427287))) {
                childMarker = aMap.addMarker(new MarkerOptions().position(childLatLng).icon(wearerIcon));
            }
        }

        // checkInScreen returns the position when it lies inside the screen corners, and in that
        // case the camera is animated once more onto the wearer.
        if (childMarker != null && checkInScreen(childMarker.getPosition()) != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(childLatLng, childZoom), animDuration, null);
        }

        // Only in the SDK build, only once, and only when a marker was drawn: a
        // LocationAMapRefreshTask runs after 200 ms.
        if (Utils.IS_SDK) {
            if (sdkFirstRefresh) {
                if (childMarker != null) {
                    uiHandler.postDelayed(new LocationAMapRefreshTask(this), 200);
                }
            }
        }

        if (childCircle != null) {
            childCircle.remove();
        }
        // The circle centre is shifted 5 dp up on screen from the marker's anchor and converted
        // back to map coordinates. A type of -1 draws no circle.
        if (childMarker != null && childMarker.getPosition() != null) {
            Point point = aMap.getProjection().toScreenLocation(childMarker.getPosition());
            point.offset(0, -ViewUtils.dpToPx2(this, 5));
            LatLng latLng = aMap.getProjection().fromScreenLocation(point);
            if (type != -1) {
                if (!noChildLocation) {
                    childCircle = aMap.addCircle(locationUtil.buildCircleOptions(latLng, type, Integer.parseInt(radius)));
                }
            }
        }
        // Clearing the flags makes later calls reuse the remembered camera target and the
        // distance-based animation length.
        sdkFirstRefresh = false;
        childCameraPending = false;
        firstCamera = false;
    }

    /**
     * Fills the info panel for the active mode. marker and index are read only in all-objects
     * mode, where index is a trackerList position.
     */
    void showLocInfo(boolean centerToMyPosition, Marker marker, int index) {
        locTypeLayout.setVisibility(View.VISIBLE);
        StringBuilder time;
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfSec = new SimpleDateFormat("ss");
        Date combineDate = new Date();
        switch (mapMode) {
            case CHILD_LOC_OBJECT:
                if (noChildLocation) {
                    locTypeName.setText(currentWearer != null ? currentWearer.getWearerName() : "");
                    locTypeAddress.setText(getString(R.string.location_addresshint));
                    locTypeImage.setImageResource(R.drawable.v5_loc_default);
                } else {
                    if (locType == LOCATION_TYPE_GPS) {
                        locTypeImage.setImageResource(R.drawable.loctype_gps);
                    } else if (locType == LOCATION_TYPE_AGPS) {
                        locTypeImage.setImageResource(R.drawable.loctype_agqs);
                    } else if (locType == LOCATION_TYPE_WIFI && wifiType == 0) {
                        locTypeImage.setImageResource(R.drawable.loctype_wifi);
                    } else if (locType == LOCATION_TYPE_WIFI && wifiType == 1) {
                        locTypeImage.setImageResource(R.drawable.loctype_wifi_correction);
                    } else {
                        locTypeImage.setImageResource(R.drawable.loctype_agqs);
                    }
                    String sTime = "";
                    // Times are read as at least 12 digits of two-digit year, month, day, hour,
                    // minute and second, and the year gets a "20" prefix. A non-empty value
                    // shorter than 12 characters leaves the time blank, and an empty or null value
                    // shows the current time.
                    if (locTime != null && locTime.length() > 0) {
                        if (locTime.length() >= 12) {
                            sTime = "20" + locTime.substring(0, 2) + "-" + locTime.substring(2, 4) + "-" + locTime.substring(4, 6) + " " + locTime.substring(6, 8) + ":"
                                            + locTime.substring(8, 10) + ":" + locTime.substring(10, 12);
                        }
                    } else {
                        time = new StringBuilder().append(sdfDate.format(combineDate)).append("  ").append(sdfTime.format(combineDate)).append(":").append(sdfSec.format(combineDate));
                        sTime = time.toString();
                    }
                    // The wearer name and time are shown only when centring on the wearer, so
                    // other calls keep the previous title text.
                    if (centerToMyPosition) {
                        if (currentWearer != null) {
                            String name = currentWearer.getWearerName();
                            locTypeName.setText(name + "   " + sTime);
                        }
                    }
                    if (bleLocated) {
                        locTypeAddress.setText(LocationMobileAMapUtil.getAddress());
                    } else {
                        locTypeAddress.setText(locAddress != null ? locAddress : locationUtil.getAddress());
                    }
                    // A blank address field triggers a reverse-geocode request for the wearer
                    // position.
                    if (locTypeAddress.getText().toString().trim() == null || locTypeAddress.getText().toString().trim().length() == 0) {
                        locationUtil.requestAddress(new LatLonPoint(childLatLng.latitude, childLatLng.longitude));
                    }
                }
                break;
            case MOBILE_LOC_OBJECT:
                // At the fallback coordinate the phone has no real fix, so a placeholder name,
                // address and icon are shown.
                if (myLatLng.equals(new LatLng(39.904983, 116.427287))) {
                    locTypeName.setText(this.getString(R.string.message_my_my));
                    locTypeAddress.setText(getString(R.string.location_addresshint));
                    locTypeImage.setImageResource(R.drawable.v5_loc_default);
                } else {
                    locTypeImage.setImageResource(R.drawable.loctype_agqs);
                    time = new StringBuilder().append(sdfDate.format(combineDate)).append("  ").append(sdfTime.format(combineDate)).append(":").append(sdfSec.format(combineDate));
                    final String sTime = time.toString();
                    locTypeName.setText(this.getString(R.string.message_my_my) + "  " + sTime);
                    locTypeAddress.setText(LocationMobileAMapUtil.getAddress());
                }
                break;
            case ALL_LOC_OBJECT:
                // Any marker other than the phone marker is a tracker. For the current wearer, the
                // fields loaded by loadWearerInfo (locType, locTime) are used in place of the
                // trackerList copy.
                if (!marker.equals(myMarker)) {
                    if (index == selectedIndex) {
                        if (locType == LOCATION_TYPE_GPS) {
                            locTypeImage.setImageResource(R.drawable.loctype_gps);
                        } else if (locType == LOCATION_TYPE_AGPS) {
                            locTypeImage.setImageResource(R.drawable.loctype_agqs);
                        } else if (locType == LOCATION_TYPE_WIFI) {
                            locTypeImage.setImageResource(R.drawable.loctype_wifi);
                        } else {
                            locTypeImage.setImageResource(R.drawable.loctype_agqs);
                        }
                    } else {
                        if (trackerList.get(index).loc.locType == LOCATION_TYPE_GPS) {
                            locTypeImage.setImageResource(R.drawable.loctype_gps);
                        } else if (trackerList.get(index).loc.locType == LOCATION_TYPE_AGPS) {
                            locTypeImage.setImageResource(R.drawable.loctype_agqs);
                        } else if (trackerList.get(index).loc.locType == LOCATION_TYPE_WIFI && wifiType == 0) {
                            locTypeImage.setImageResource(R.drawable.loctype_wifi);
                        } else if (trackerList.get(index).loc.locType == LOCATION_TYPE_WIFI && wifiType == 1) {
                            locTypeImage.setImageResource(R.drawable.loctype_wifi_correction);
                        } else {
                            locTypeImage.setImageResource(R.drawable.loctype_agqs);
                        }
                    }
                    String sTime = "";
                    // The same 12-digit time parsing as in child mode, taken from this activity's
                    // locTime for the current wearer and from the tracker record otherwise.
                    if (trackerList.get(index).time != null && trackerList.get(index).time.length() > 0) {
                        if (index == selectedIndex) {
                            if (locTime != null && locTime.length() >= 12) {
                                sTime = "20" + locTime.substring(0, 2) + "-" + locTime.substring(2, 4)
                                                + "-" + locTime.substring(4, 6) + " " + locTime.substring(6, 8)
                                                + ":" + locTime.substring(8, 10) + ":" + locTime.substring(10, 12);

                            }
                        } else {
                            if (trackerList.get(index).time.length() >= 12) {
                                sTime = "20" + trackerList.get(index).time.substring(0, 2) + "-"
                                                + trackerList.get(index).time.substring(2, 4) + "-"
                                                + trackerList.get(index).time.substring(4, 6) + " "
                                                + trackerList.get(index).time.substring(6, 8) + ":"
                                                + trackerList.get(index).time.substring(8, 10) + ":"
                                                + trackerList.get(index).time.substring(10, 12);
                            }
                        }

                    } else {
                        time = new StringBuilder().append(sdfDate.format(combineDate)).append("  ").append(sdfTime.format(combineDate))
                                        .append(":").append(sdfSec.format(combineDate));
                        sTime = time.toString();
                    }

                    locTypeAddress.setText(trackerList.get(index).loc.address != null ? trackerList.get(index).loc.address : defaultAddress);
                    // The title shows the wearer name looked up from the tracker's IMEI, followed
                    // by the formatted time.
                    locTypeName.setText(locationUtil.getWearerNameByImei(trackerList.get(index).imei) + "   " + sTime);

                } else {
                    // The phone marker shows the current time and the phone's last known address.
                    StringBuilder time2 = new StringBuilder().append(sdfDate.format(combineDate)).append("  ").append(sdfTime.format(combineDate)).append(":")
                                    .append(sdfSec.format(combineDate));
                    String sTime = time2.toString();
                    locTypeImage.setImageResource(R.drawable.loctype_agqs);
                    locTypeName.setText(this.getString(R.string.message_my_my) + "  " + sTime);
                    locTypeAddress.setText(LocationMobileAMapUtil.getAddress());
                }
                break;
        }
    }

    /**
     * Position of the IMEI in the wearers list, or -1 when the list is null, empty or has no
     * match. onResume uses it to highlight the side-bar row.
     */
    int indexOfImei(String imei) {
        if (wearers != null && wearers.size() > 0) {
            for (int i = 0; i < wearers.size(); i++) {
                if (imei.equals(wearers.get(i).imei)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 移动镜头到指定item
     * 
     * @param index
     */
    private void moveCameraForItem(int index) {
        // Jumps without animation to the target and zoom remembered for the active mode. index is
        // used only in all-objects mode to set the composer icon from that tracker's location
        // type.
        switch (mapMode) {
            case CHILD_LOC_OBJECT:
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(childCameraTarget, childZoom));
                break;
            case MOBILE_LOC_OBJECT:
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(personCameraTarget, personZoom));
                break;
            case ALL_LOC_OBJECT:
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(familyCameraTarget, familyZoom));
                composerLayout.setLocType(trackerList.get(index).loc.locType);
                break;
        }
    }

    private void registerActions() {
        // Each action here is delivered to locReceiver. The receiver is unregistered in onDestroy,
        // so this must run exactly once per created activity.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.teldalia.kt.wearerparaset");
        myIntentFilter.addAction("com.teldalia.kt.trackerldpush");
        myIntentFilter.addAction("com.teldalia.kt.alltrackerldget");
        myIntentFilter.addAction("com.teldalia.kt.wearerparaquery");
        myIntentFilter.addAction("com.teldalia.kt.wifilocationquery");
        myIntentFilter.addAction("com.teldalia.kt.wearerupdate");
        myIntentFilter.addAction("com.teldalia.kt.trackerldget");
        myIntentFilter.addAction("com.teldalia.kt.ble_can_be_scaned");
        myIntentFilter.addAction("com.teldalia.kt.locmobile");
        myIntentFilter.addAction("com.teldalia.kt.regeocode");
        myIntentFilter.addAction("com.teldalia.kt.mobileaddress");
        myIntentFilter.addAction("com.teldalia.kt.wearerquery");
        myIntentFilter.addAction("com.teldalia.kt.weareradd");
        registerReceiver(locReceiver, myIntentFilter);
    }

    /**
     * Created at field initialisation, before onCreate runs, so registerActions and onDestroy
     * always see the same instance.
     */
    BroadcastReceiver locReceiver = new LocationAMapReceiver(this);

    private void startRefresh(int mode) {
        // A run already in progress is left alone. All-objects mode keeps the previous interval
        // and count, because only the other two modes set them.
        if (refreshDone) {
            if (mode == CHILD_LOC_OBJECT) {
                refreshInterval = 60;
                progressCount = 0;
            } else if (mode == MOBILE_LOC_OBJECT) {
                refreshInterval = 5;
                progressCount = 0;
            }
            refreshDone = false;
            progressCancelled = false;
            locTypeLayout.setVisibility(View.GONE);
            locProgressLayout.setVisibility(View.VISIBLE);
            // The background loop ends once refreshDone is true again or progressCount reaches
            // 1000.
            new Thread(new RefreshRunnable()).start();
        }
    }

    final void initData() {
        // Reads the shared wearer list and default wearer from LoveSdk, then queues a position
        // query and a latest-location request for that wearer. It must run before initViews, which
        // hands wearers to the side-bar adapter, and before any method that uses locationUtil.
        new LocationMobileAMapUtil(this);
        if (LoveSdk.getLoveSdk().trackerData != null) {
            wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        }
        currentWearer = LoveSdk.getLoveSdk().getDefaultWearer();
        if (currentWearer != null && currentWearer.imei != null) {
            String cmd1 = "kt*cxwz*" + currentWearer.imei + "*";
            SocketManager.addCMDSendPkg("cxwz", currentWearer.imei, cmd1);
        }
        if (currentWearer != null && currentWearer.imei != null) {
            SocketManager.addTrackerLDGetPkg(currentWearer.imei);
        }
        locationUtil = new LocationAMapUtil(this);
        locationUtil.setWearers(wearers);
        startRefreshTimer();
        updateWearer(currentWearer);
    }

    /**
     * Hands the location helper the latest positions of the wearers; the views follow in
     * loadWearerInfo once they exist.
     */
    final void updateWearer(Wearer wearer) {
        trackerList = LoveSdk.getLoveSdk().getTrackerLocs();
        locationUtil.setTrackerDataList(trackerList);
    }

    /**
     * The timer and task are created only once. The first run starts after 1 ms, later runs follow
     * every 480000 ms (8 minutes), and onDestroy cancels both.
     */
    private void startRefreshTimer() {
        if (refreshTask == null) {
            refreshTask = new LocationAMapRealtimeTimerTask(this);
        }
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, 1, 480000);
        }
    }

    private void initMap() {
        // The map and its listeners are set up only once. getMap needs mapView.onCreate to have
        // run first, which onCreate ensures.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setScaleControlsEnabled(true);
            uiSettings.setLogoPosition(0);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.setOnMarkerClickListener(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnMapTouchListener(this);
        }
        myLatLng = LocationMobileAMapUtil.getLatLng();
        // The wearer icon is built from the head image stored under the wearer id, or from a null
        // image when no wearer is selected.
        if (currentWearer != null) {
            wearerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(this, LoveSdk.mHeadImgMap.get(currentWearer.getWearerId())));
        } else {
            wearerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(this, null));
        }

        myMarkerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(this, BitmapFactory.decodeResource(LocationAMapActivity.this.getResources(), R.drawable.default_loc_my)));

        // Reloads tracker positions so the icons below match the current list.
        trackerList = LoveSdk.getLoveSdk().getTrackerLocs();
        loadChildIcons();
    }

    final void loadChildIcons() {
        // A null or empty list returns without clearing, so the previous icons remain.
        if (trackerList == null || trackerList.size() <= 0) {
            return;
        }
        childIcons.clear();
        for (int i = 0; i < trackerList.size(); i++) {
            // Entries with a zero latitude or zero longitude are skipped, the same as in
            // drawAllMarkers and trackerIndexOfMarker, so icon n belongs to marker n.
            if (trackerList.get(i).loc.getLon() == 0 || trackerList.get(i).loc.getLat() == 0) {
                continue;
            }
            LatLng position = new LatLng(trackerList.get(i).loc.getLat(), trackerList.get(i).loc.getLon());
            if (position.latitude == 0 && position.longitude == 0) {
                continue;
            }
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(this,
                            LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().getIdByImei(trackerList.get(i).imei))));
            childIcons.add(icon);
        }
    }

    private void startBleScan() {
        if (currentWearer != null && currentWearer.imei != null) {
            // With an enabled BLE link in state 1 the wearer counts as near the phone. Otherwise
            // the scan service is stopped and then started again for this IMEI.
            if (LoveSdk.getLoveSdk().isBleEnabled(currentWearer.imei) && LoveSdk.getLoveSdk().getBleState(currentWearer.imei) == 1) {
                bleLocated = true;
            } else {
                ServiceUtils.stopBleScanService(getApplicationContext());
                ServiceUtils.startScanBleService(getApplicationContext(), currentWearer.imei, false);
            }
        }
    }

    // 加载手表信息到界面上
    final void loadWearerInfo() {
        // Copies the current wearer's latest record from LoveSdk into this activity's fields and
        // redraws. It returns early, leaving the fields unchanged, when there is no record for
        // that IMEI.
        if (currentWearer != null && currentWearer.imei != null) {
            if (currentWearer != null && currentWearer.imei != null) {
                titleText.setText(currentWearer != null ? currentWearer.getWearerName() : "");
            }
            if (LoveSdk.getLoveSdk().trackerLocs == null) {
                return;
            }
            if (LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei) == null) {
                return;
            }

            // This raw time string is the one that showLocInfo parses into a readable date and
            // time.
            locTime = LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).loc.i;
            locType = LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).loc.getLocType();
            locAddress = LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).loc.address;

            // 类型3按WIFI类型显示
            if (locType == 3) {
                locType = LOCATION_TYPE_WIFI;
            }
            wifiType = LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).loc.wt;
            wifiList = new ArrayList<WiFiData>();
            wifiList.clear();
            wifiList = LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).wifis;

            // A record with a zero latitude or longitude keeps the previous childLatLng, and the
            // camera target follows whatever value remains.
            if (LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).loc.getLat() != 0 && LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).loc.getLon() != 0) {
                childLatLng = new LatLng(LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).loc.getLat(), LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).loc.getLon());
            }
            childCameraTarget = childLatLng;

            radius = LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).loc.radius;
            if (radius == null) {
                radius = "100";
            }

            // The composer shows the WiFi type only when the record carries WiFi data. Otherwise
            // it shows the GPS type.
            if (locType == LOCATION_TYPE_WIFI) {
                if (wifiList != null && wifiList.size() > 0) {
                    composerLayout.setLocType(locType);
                } else {
                    composerLayout.setLocType(LOCATION_TYPE_GPS);
                }
            } else {
                composerLayout.setLocType(locType);
            }
            refreshMapView();
        }
    }

    final void refreshMapView() {
        // Every branch first removes the existing overlays through registerActionReceiver and then
        // draws the active mode.
        switch (mapMode) {
            case CHILD_LOC_OBJECT:
                // A missing wearer position is passed on as 0,0, which moveToChild treats as "no
                // fix".
                double latitude = 0;
                double longitude = 0;
                if (childLatLng != null) {
                    latitude = childLatLng.latitude;
                    longitude = childLatLng.longitude;
                }

                // 如果蓝牙定位
                if (bleLocated && myLatLng != null) {
                    // With BLE proximity and a non-GPS fix, the phone's coordinates replace the
                    // wearer's reported ones.
                    if (myLatLng.latitude != 0 && myLatLng.longitude != 0 && locType != 0) {
                        latitude = myLatLng.latitude;
                        longitude = myLatLng.longitude;
                    }
                }
                if (refreshDone) {
                    registerActionReceiver();
                    moveToChild(locType, latitude, longitude);
                    showLocInfo(true, null, 0);
                }
                // The address is requested even while a refresh is running, so the panel text can
                // update without a camera move.
                locationUtil.requestAddress(new LatLonPoint(latitude, longitude));
                break;
            case MOBILE_LOC_OBJECT:
                if (refreshDone) {
                    registerActionReceiver();
                    // Mobile mode reads the current phone position and hands it to moveToLocation.
                    myLatLng = LocationMobileAMapUtil.getLatLng();
                    moveToLocation(myLatLng.latitude, myLatLng.longitude);
                    showLocInfo(true, null, 0);
                }
                break;
            case ALL_LOC_OBJECT:
                // All-objects mode redraws regardless of refreshDone.
                registerActionReceiver();
                drawAllMarkers();
                break;

        }
    }

    /**
     * 绘制所有手表定位marker
     */
    private void drawAllMarkers() {
        try {
            if (currentWearer != null && currentWearer.imei != null) {
                // selectedIndex is the trackerList position of the current wearer; the current
                // wearer's marker may be moved to childLatLng below.
                selectedIndex = locationUtil.indexOfImei(currentWearer.imei);
            }
            lastSelectedIndex = selectedIndex;
            // The three static lists are rebuilt on every draw. onMarkerClick reuses a listMark
            // index to read listPoints and maps it back to trackerList, so it relies on these
            // lists keeping the same order.
            listPoints.clear();
            listMark.clear();
            listCircle.clear();

            if (trackerList != null && trackerList.size() > 0) {
                for (int i = 0; i < trackerList.size(); i++) {
                    TrackerLeastData data = trackerList.get(i);
                    if (data.loc.getLon() == 0d || data.loc.getLat() == 0d) {
                        continue;
                    }

                    LatLng mLatLng = new LatLng(data.loc.getLat(), data.loc.getLon());
                    // The current wearer's marker uses childLatLng, which may hold a position set
                    // through onActivityResult, unless that is 0,0 or the fallback coordinate.
                    if (selectedIndex >= 0 && selectedIndex == i && childLatLng != null && childLatLng.latitude != 0 && childLatLng.longitude != 0) {
                        if (!childLatLng.equals(new LatLng(39.904983, 116.427287))) {
                            mLatLng = new LatLng(childLatLng.latitude, childLatLng.longitude);
                        }
                    } else if (selectedIndex >= 0 && selectedIndex == i && (childLatLng == null || (childLatLng.latitude == 0 && childLatLng.longitude == 0))) {
                        mLatLng = new LatLng(data.loc.getLat(), data.loc.getLon());
                    }
                    listPoints.add(mLatLng);
                    if (mLatLng != null && mLatLng.latitude != 0 || mLatLng.longitude != 0) {
                        // The icon is chosen by the count of markers added so far. This relies on
                        // loadChildIcons having skipped the same entries. Any exception in this
                        // block is caught and ignored.
                        tempMarker = aMap.addMarker(new MarkerOptions().position(mLatLng).icon(childIcons.get(listMark.size())));
                        listMark.add(tempMarker);
                    }
                    // Every tracker with a radius and a known type also gets an accuracy circle,
                    // kept in listCircle.
                    if (data.loc.radius != null && data.loc.locType != -1) {
                        tempCircle = aMap.addCircle(locationUtil.buildCircleOptions(mLatLng, data.loc.locType, Integer.parseInt(data.loc.radius)));
                        listCircle.add(tempCircle);
                    }
                }
            }
            // The phone marker is added when the phone position is non-zero and not the fallback
            // coordinate.
            if (myLatLng != null && myLatLng.latitude != 0 && myLatLng.longitude != 0) {
                myLatLng = new LatLng(myLatLng.latitude, myLatLng.longitude);
                if (!myLatLng.equals(new LatLng(39.904983, 116.427287))) {
                    myMarker = aMap.addMarker(new MarkerOptions().position(myLatLng).icon(myMarkerIcon));
                }
            }
            // No tracker positions: the camera goes to the remembered family target, or on the
            // first locate to the phone position, at zoom 3 when that is the fallback coordinate.
            if (listPoints.size() == 0) {
                if (!familyFirstLocate) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(familyCameraTarget, familyZoom));
                } else {
                    if (familyFirstLocate) {
                        if (myLatLng.equals(new LatLng(39.904983, 116.427287))) {
                            familyZoom = 3.0F;
                        }
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, familyZoom));
                }
                familyFirstLocate = false;
                return;
            }

            // After the first locate, the view the user last left is kept.
            if (!familyFirstLocate) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(familyCameraTarget, familyZoom));
                familyFirstLocate = false;
                return;
            }
            // First locate: the camera fits the bounds of every tracker point plus the real phone
            // position, with 10 px padding.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(listPoints.get(0).latitude, listPoints.get(0).longitude), familyZoom));

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : listPoints) {
                builder.include(point);
            }
            if (!myLatLng.equals(new LatLng(39.904983, 116.427287))) {
                builder.include(myLatLng);
            }
            LatLngBounds bounds = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
            familyFirstLocate = false;
        } catch (Exception e) {
        }
        // Reached only when the try block ends without returning, that is after the bounds fit or
        // after an exception. It re-applies the current target and zoom.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(aMap.getCameraPosition().target, aMap.getCameraPosition().zoom));
    }

    /**
     * 根据不同的模式，开启定位并开始定位刷新
     * 
     */
    private void requestLocation() {
        // Queues the mode's message on uiHandler before starting the progress run. Child mode also
        // rechecks BLE, and all-objects mode re-arms the fit-all-points camera move.
        if (mapMode == CHILD_LOC_OBJECT) {
            locQueryPaused = false;
            uiHandler.sendEmptyMessage(CHILD_LOC_OBJECT);
            startBleScan();
        } else if (mapMode == MOBILE_LOC_OBJECT) {
            uiHandler.sendEmptyMessage(MOBILE_LOC_OBJECT);
        } else if (mapMode == ALL_LOC_OBJECT) {
            uiHandler.sendEmptyMessage(ALL_LOC_OBJECT);
            familyFirstLocate = true;
        }
        startRefresh(mapMode);
    }

    /**
     * Redraws the wearer marker and circle at childLatLng without moving the camera. Any
     * exception, including a failed radius parse, is swallowed.
     */
    final void updateChildMarker() {
        try {
            // A 0,0 position marks the wearer as unlocated. The flag is never cleared here, so the
            // marker stays hidden until resetState.
            if (childLatLng != null && childLatLng.latitude == 0 && childLatLng.longitude == 0) {
                noChildLocation = true;
            }
            if (childMarker != null) {
                childMarker.remove();
            }
            if (!noChildLocation) {
                childMarker = aMap.addMarker(new MarkerOptions().position(childLatLng).icon(wearerIcon));
            }
            if (childCircle != null) {
                childCircle.remove();
            }
            if (childMarker != null && childMarker.getPosition() != null) {
                Point point = aMap.getProjection().toScreenLocation(childMarker.getPosition());
                point.offset(0, -ViewUtils.dpToPx2(this, 5));
                LatLng latLng = aMap.getProjection().fromScreenLocation(point);
                if (locType != -1) {
                    if (!noChildLocation) {
                        childCircle = aMap.addCircle(locationUtil.buildCircleOptions(latLng, locType, Integer.parseInt(radius)));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        titleBackLayout = (RelativeLayout) this.findViewById(R.id.position_title_back);
        titleMenuLayout = (RelativeLayout) this.findViewById(R.id.position_title_menu);
        titleText = (TextView) this.findViewById(R.id.position_title_text);

        mapView = (MapView) findViewById(R.id.location_mapview);
        updateLayout = (RelativeLayout) findViewById(R.id.location_update_rl);
        childLayout = (RelativeLayout) findViewById(R.id.child_ll);
        childLayout.setBackgroundResource(R.drawable.v5_loc_child);
        personLayout = (RelativeLayout) findViewById(R.id.person_ll);
        childAndPersonLayout = (RelativeLayout) findViewById(R.id.child_and_person_rl);

        composerContainer = (RelativeLayout) findViewById(R.id.rsv_test_rl);
        composerLayout = (ComposerLayout) findViewById(R.id.rsv_test);

        final WindowManager wm = getWindowManager();
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        final int screenHeight = wm.getDefaultDisplay().getHeight();

        // Four button images for the composer. The screen width and height from the WindowManager
        // size its layout.
        int[] res = new int[] {R.drawable.btn_loc_monitor, R.drawable.btn_loc_tellphone, R.drawable.btn_loc_voicechat, R.drawable.btn_loc_reviseposition};
        composerLayout.initData(res, 8, (screenWidth / 4), 200, screenWidth, screenHeight, locType);

        locTypeLayout = (RelativeLayout) findViewById(R.id.location_loctype);
        locTypeLayout.setVisibility(View.GONE);
        locTypeImage = (ImageView) findViewById(R.id.loc_loctype_img);
        locTypeName = (TextView) findViewById(R.id.loc_loctype_name);
        locTypeAddress = (EditText) findViewById(R.id.loc_loctype_address);
        locTypeDelete = (ImageView) findViewById(R.id.loc_loctype_dele);

        locProgressLayout = (RelativeLayout) findViewById(R.id.location_loctype_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);

        // The wearer side bar exists only in the SDK build. Its list starts with the first wearer
        // selected, and its footer and item clicks go to the scan and wearer listeners.
        if (Utils.IS_SDK) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.view_sidebar_map);
            ll.setVisibility(View.VISIBLE);
            SideBar sideBar = (SideBar) findViewById(R.id.side_bar);
            sideBar.isShown();
            childListView = (ListView) findViewById(R.id.showchilds_list);
            sideBarAdapter = new LocSideBarAdapter(this);
            View footView = LayoutInflater.from(this).inflate(R.layout.layout_sidebar_bottom, null);
            footView.setOnClickListener(new LocationAMapScanClickListener(this, sideBar));
            childListView.addFooterView(footView);
            childListView.setAdapter(sideBarAdapter);
            sideBarAdapter.setData(wearers);
            sideBarAdapter.setSelectIndex(0);
            childListView.setOnItemClickListener(new LocationAMapWearerItemClickListener(this, sideBar));
        }
    }

    final void startLocationThread() {
        new Thread(new LocationAMapRealtimeAllTask(this)).start();
    }

    /**
     * 重置全局变量
     */
    final void resetState() {
        childZoom = 15.0F;
        animDuration = 200;
        shortAnimDuration = 200;
        longAnimDuration = 2000;
        counter = 0;
        mapClickFirst = true;
        cameraTouched = false;
        familyZoom = 15.0F;
        familyFirstLocate = true;
        refreshDone = true;
        manualRefresh = false;
        locQueryPaused = false;
        progressCancelled = false;
        allObjectPaused = false;
        bleLocated = false;
        radius = "100";

        mapMode = CHILD_LOC_OBJECT;
        childCameraPending = true;
        noChildLocation = false;
        personZoom = 15.0F;
        personFirstLocate = true;
        selectedIndex = -1;
        lastSelectedIndex = -1;

        firstCamera = true;

        childCircle = null;
        childLatLng = null;
        childMarker = null;
        aMap.clear();

        // 刷新完毕立即显示默认孩子头像
        if (currentWearer != null) {
            wearerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(this, LoveSdk.mHeadImgMap.get(currentWearer.getWearerId())));
        } else {
            wearerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(this, null));
        }

        myMarkerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(this, BitmapFactory.decodeResource(LocationAMapActivity.this.getResources(), R.drawable.default_loc_my)));

        trackerList = LoveSdk.getLoveSdk().getTrackerLocs();
        loadChildIcons();

        myLatLng = LocationMobileAMapUtil.getLatLng();
    }

    private void setClickListeners() {
        titleBackLayout.setOnClickListener(this);
        titleMenuLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        childLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        childAndPersonLayout.setOnClickListener(this);
        locTypeDelete.setOnClickListener(this);
        locTypeImage.setOnClickListener(this);
        locTypeLayout.setOnClickListener(this);
    }

    /**
     * 显示或隐藏定位方式图标
     */
    final void toggleComposer() {
        // Expanding shows the container at once. Collapsing hides it 250 ms later through a posted
        // runnable. The button listeners are set again on every toggle.
        if (!composerLayout.isShow()) {
            composerContainer.setVisibility(View.VISIBLE);
            composerLayout.expand();
        } else {
            composerLayout.collapse();
            uiHandler.postDelayed(new AMapHideViewRunnable(this), 250);
        }
        setComposerListeners();
    }

    final void collapseComposer() {
        // Collapses only when shown and hides the container after the same 250 ms delay.
        if (composerLayout.isShow()) {
            composerLayout.collapse();
            uiHandler.postDelayed(new AMapHideViewRunnable2(this), 250);
        }
    }

    final void updateProgress() {
        // An automatic refresh finishes on its first tick, because the count jumps to 1000. Only a
        // manual refresh animates the bar.
        if (!manualRefresh) {
            progressCount = 1000;
        }
        // Manual child refresh: each tick advances the bar by one until 999, and a cancel jumps
        // straight to the end. Mobile mode cannot be cancelled.
        if (progressCount < 999) {
            if (mapMode == CHILD_LOC_OBJECT) {
                if (progressCancelled) {
                    progressCount = 1000;
                } else {
                    progressBar.setProgress(progressCount++);
                }
            } else if (mapMode == MOBILE_LOC_OBJECT) {
                progressBar.setProgress(progressCount++);
            }
        } else {
            locTypeLayout.setVisibility(View.VISIBLE);
            locProgressLayout.setVisibility(View.GONE);
            // When an automatic run ends, refreshDone is set, which ends the tick loop, and the
            // pending toast is shown.
            if (!manualRefresh) {
                refreshDone = true;
                if (toastMessage != null && !toastMessage.equals("")) {
                    if (ActivityTaskUtil.isTopActivity(this, this.getClass().getName())) {
                        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // When a manual run ends, the pending flags are set before loadWearerInfo, so the
                // redraw re-centres on fresh data.
                if (mapMode == CHILD_LOC_OBJECT && !refreshDone) {
                    childCameraPending = true;
                    refreshDone = true;
                    loadWearerInfo();
                } else if (mapMode == MOBILE_LOC_OBJECT && !refreshDone) {
                    personFirstLocate = true;
                    refreshDone = true;
                    loadWearerInfo();
                }
            }
        }
    }

    /**
     * Marks no run as active and hides the progress panel. The running loop then exits on its next
     * check.
     */
    private void resetProgress() {
        refreshDone = true;
        progressCount = 0;
        locProgressLayout.setVisibility(View.GONE);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Converts the four screen corners and the point to integer micro-degrees (degrees times 1E6,
     * truncated) and tests the point with AreaLine.isPointInPolygon, where -1 counts as inside. It
     * returns the point when inside and null otherwise.
     */
    public LatLng checkInScreen(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        final WindowManager wm = getWindowManager();
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        final int screenHeight = wm.getDefaultDisplay().getHeight();
        List<DPoint> pointList = new ArrayList<DPoint>();
        pointList.clear();
        Point p1 = new Point();
        p1.offset(0, 0);
        LatLng leftTop = aMap.getProjection().fromScreenLocation(p1);
        // Example: a latitude of 31.2345678 becomes 31234567.
        pointList.add(new DPoint((int) (leftTop.latitude * 1E6), (int) (leftTop.longitude * 1E6)));
        Point p2 = new Point();
        p2.offset(0, screenHeight);
        LatLng leftBottom = aMap.getProjection().fromScreenLocation(p2);
        pointList.add(new DPoint((int) (leftBottom.latitude * 1E6), (int) (leftBottom.longitude * 1E6)));
        Point p3 = new Point();
        p3.offset(screenWidth, 0);
        LatLng rightTop = aMap.getProjection().fromScreenLocation(p3);
        pointList.add(new DPoint((int) (rightTop.latitude * 1E6), (int) (rightTop.longitude * 1E6)));
        Point p4 = new Point();
        p4.offset(screenWidth, screenHeight);
        LatLng rightBottom = aMap.getProjection().fromScreenLocation(p4);
        pointList.add(new DPoint((int) (rightBottom.latitude * 1E6), (int) (rightBottom.longitude * 1E6)));

        boolean isInScreen;
        if (pointList == null || pointList.size() == 0) {
            return null;
        }
        int ret = AreaLine.isPointInPolygon(new DPoint((int) (latLng.latitude * 1E6), (int) (latLng.longitude * 1E6)), pointList.toArray(new DPoint[pointList.size()]));
        if (ret == -1) {
            isInScreen = true;
        } else {
            isInScreen = false;
        }
        if (!isInScreen) {
            return null;
        }
        return latLng;
    }

    /**
     * Returns the last wearer whose IMEI matches, or null when there is none. imei must be
     * non-null.
     */
    public Wearer findWearerByImei(String imei) {
        Wearer wearerByImei = null;
        if (wearers != null) {
            for (int i = 0; i < wearers.size(); i++) {
                if (imei.equals(wearers.get(i).imei)) {
                    wearerByImei = wearers.get(i);
                }
            }
        }
        return wearerByImei;
    }

    /**
     * Removes the wearer marker and circle, the phone marker, and every marker and circle in the
     * static lists from the map. The lists themselves are emptied later by drawAllMarkers.
     */
    public void registerActionReceiver() {
        if (childMarker != null) {
            childMarker.remove();
        }
        if (childCircle != null) {
            childCircle.remove();
        }
        if (myMarker != null) {
            myMarker.remove();
        }
        if (listMark != null && listMark.size() > 0) {
            for (Marker myMarker : listMark) {
                myMarker.remove();
            }
        }
        if (listCircle != null && listCircle.size() > 0) {
            for (Circle myCircle : listCircle) {
                myCircle.remove();
            }
        }
    }

    public void setComposerListeners() {
        // Composer button taps and taps on the surrounding container are routed to separate
        // listeners that receive this activity.
        LocationAMapToolbarClickListener tapListener = new LocationAMapToolbarClickListener(this);
        composerLayout.setButtonsOnClickListener(tapListener);
        composerContainer.setOnClickListener(new LocationAMapRefreshClickListener(this));
    }

    @Override
    public void doCancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void doOk() {
        // Empty input and text rejected by RegExp.StringEditRegExp show a toast and keep the
        // dialog open.
        if (dialog.getEditText() != null && dialog.getEditText().length() > 0) {
            if (!RegExp.StringEditRegExp(dialog.getEditText())) {
                Toast.makeText(this, getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (selectedImei != null) {
                // Builds a new Wearer from the selected wearer's fields, with the dialog text in
                // the seventh constructor position, and queues it as a wearer update. It throws if
                // selectedImei matches no wearer.
                currentWearer = new Wearer(findWearerByImei(selectedImei).getWearerId(), findWearerByImei(selectedImei).getWearerName(), findWearerByImei(selectedImei).gender, findWearerByImei(selectedImei).height, findWearerByImei(selectedImei).weight, findWearerByImei(selectedImei).dob, dialog.getEditText(), findWearerByImei(selectedImei).userMobile, findWearerByImei(selectedImei).imei, findWearerByImei(selectedImei).markPicID, findWearerByImei(selectedImei).relationship, findWearerByImei(selectedImei).relationshipPic, findWearerByImei(selectedImei).relationshipName);
                SocketManager.addWearerUpdatePkg(currentWearer);
            }
        } else {
            Toast.makeText(this, getString(R.string.amend_phonenum_hint), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AMEND_AMAP_LOCATION: {
                    String address = "";
                    double lat = 0;
                    double lon = 0;
                    // The zoom is always taken from the result. The position is applied only when
                    // both coordinates are non-zero.
                    address = arg2.getExtras().getString("address");
                    lat = arg2.getExtras().getDouble("lat");
                    lon = arg2.getExtras().getDouble("lon");
                    childZoom = arg2.getExtras().getFloat("zoom");
                    if (address != null && !address.equals("")) {
                        locAddress = address;
                    }
                    if (lon != 0 && lat != 0) {
                        // Forces the next draw to centre on the returned position with a short
                        // animation.
                        childCameraPending = true;
                        firstCamera = true;
                        childLatLng = new LatLng(lat, lon);
                        refreshMapView();
                    }
                }
                    break;
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Only camera changes after a user touch or click are recorded. The zoom is truncated to a
        // whole level, so 15.7 is stored as 15.
        if (cameraTouched) {
            float zoom = aMap.getCameraPosition().zoom;
            LatLng target = aMap.getCameraPosition().target;
            switch (mapMode) {
                case CHILD_LOC_OBJECT:
                    childZoom = (int) zoom;
                    childCameraTarget = target;
                    // Child mode also sends message 4 to uiHandler after storing the new view.
                    uiHandler.sendEmptyMessage(4);
                    break;
                case MOBILE_LOC_OBJECT:
                    personZoom = (int) zoom;
                    personCameraTarget = target;
                    break;
                case ALL_LOC_OBJECT:
                    familyZoom = (int) zoom;
                    familyCameraTarget = target;
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.position_title_back) {
            finishActivity();
        } else if (view.getId() == R.id.position_title_menu) {
            Intent intent = new Intent(this, GetMoreActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (view.getId() == R.id.location_update_rl) {
            // A manual refresh needs a network connection. Without one it shows an error and does
            // nothing.
            if (!SocketUtils.hasNetwork(this)) {
                Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
                return;
            }
            manualRefresh = true;
            requestLocation();
        } else if (view.getId() == R.id.child_ll) { // 儿童终端模式
            // Each mode tab sets mapMode before updateModeView, which redraws using that value.
            mapMode = CHILD_LOC_OBJECT;
            updateModeView(mapMode);
        } else if (view.getId() == R.id.person_ll) { // 个人终端模式
            mapMode = MOBILE_LOC_OBJECT;
            updateModeView(mapMode);
        } else if (view.getId() == R.id.child_and_person_rl) { // 全部终端模式
            mapMode = ALL_LOC_OBJECT;
            updateModeView(mapMode);
        } else if (view.getId() == R.id.loc_loctype_dele) {
            locTypeLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.loc_loctype_img) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(R.string.location_type_info));
            // Opens the location-type help page in a WebActivity.
            if (Utils.getLocale(getApplicationContext()).indexOf("es") != -1) {
                intent.putExtra("url", "http://news.vendor.example/position_en.html");
            } else {
                intent.putExtra("url", "http://news.vendor.example/position_en.html");
            }
            startActivity(intent);
        }
    }

    /**
     * Queues a position query for the current wearer unless queries are paused. It returns quietly
     * without a wearer and swallows any exception.
     */
    public class LocObjectThread implements Runnable {
        @Override
        public void run() {
            try {
                if (!locQueryPaused) {
                    if (currentWearer == null) {
                        return;
                    }
                    String cmd = "kt*cxwz*" + currentWearer.imei + "*";
                    SocketManager.addCMDSendPkg("cxwz", currentWearer.imei, cmd);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Queues a request for every tracker's latest position unless paused. Exceptions are
     * swallowed.
     */
    public class AllObjectThread implements Runnable {
        @Override
        public void run() {
            try {
                if (!allObjectPaused) {
                    SocketManager.addTrackerGetAllPkg();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Background ticker for a refresh run: it sleeps refreshInterval milliseconds, then sends
     * message 5 to uiHandler, until the run is done or the count reaches 1000.
     */
    class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            while (!refreshDone && progressCount != 1000) {
                try {
                    Thread.sleep(refreshInterval);
                    uiHandler.sendEmptyMessage(5);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_location);
        initData();
        initViews();
        mapView.onCreate(savedInstanceState);
        setClickListeners();
        initMap();
        startBleScan();
        loadWearerInfo();
        registerActions();
        AppUtils.activityS.add(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (currentWearer != null && currentWearer.imei != null) {
            SocketManager.addRealTimePosPkg(currentWearer.imei, 0);
            uiHandler.removeMessages(SET_LOCATE_ACTION);
        }
        unregisterReceiver(locReceiver);
        AppUtils.activityS.remove(this);
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTask.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this activity and reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finishActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onMapClick(LatLng arg0) {
        // The first map click away from the wearer position re-centres on the wearer once. Every
        // click sets cameraTouched, so later camera moves are remembered.
        if (mapClickFirst) {
            if (childLatLng != null && !arg0.equals(childLatLng)) {
                moveToChild(locType, childLatLng.latitude, childLatLng.longitude);
                mapClickFirst = false;
            }
        }
        cameraTouched = true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        switch (mapMode) {
            case CHILD_LOC_OBJECT:
                // Child mode reacts only after the refresh run has ended and only to the wearer's
                // own marker. It re-centres and opens the composer with the matching type.
                if (refreshDone && childMarker != null && marker.equals(childMarker)) {
                    if (aMap != null) {
                        childCameraPending = true;
                        moveCameraForItem(0);
                        // The WiFi type is shown only when WiFi data exists and BLE proximity is
                        // not active; otherwise the GPS type is shown.
                        if (locType == LOCATION_TYPE_WIFI) {
                            wifiList = LoveSdk.getLoveSdk().trackerLocs.get(currentWearer.imei).wifis;
                            if (wifiList != null && wifiList.size() > 0) {
                                composerLayout.setLocType(locType);
                            } else {
                                composerLayout.setLocType(LOCATION_TYPE_GPS);
                            }
                            if (bleLocated) {
                                composerLayout.setLocType(LOCATION_TYPE_GPS);
                            }
                        } else {
                            composerLayout.setLocType(locType);
                        }
                        toggleComposer();
                    }
                }
                break;
            case ALL_LOC_OBJECT:
                // The phone marker is not in listMark, so it gives -1 and shows the phone's info.
                // Tracker markers are mapped back to their trackerList position first.
                int index = indexOfMarker(marker);
                if (index == -1) {
                    showLocInfo(false, marker, index);
                    locationUtil.requestAddress(new LatLonPoint(myLatLng.latitude, myLatLng.longitude));
                } else {
                    int trackerIndex = trackerIndexOfMarker(index);
                    moveCameraForItem(trackerIndex);
                    locationUtil.requestAddress(new LatLonPoint(listPoints.get(index).latitude, listPoints.get(index).longitude));
                    composerLayout.setLocType(LOCATION_TYPE_AGPS);
                    showLocInfo(false, marker, trackerIndex);
                    toggleComposer();
                    lastSelectedIndex = trackerIndex;
                }
                break;
        }
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Analytics page tracking for this screen runs under the page name "L", paired with
        // onPageStart in onResume.
        MobclickAgent.onPageEnd("L");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (currentWearer != null) {
            String imei = currentWearer.imei;
        }

        // SDK build only: after a logout the data is reloaded and the side bar reset, then the
        // current wearer's row is highlighted, or the first row when it is not found.
        if (Utils.IS_SDK) {
            if (LoveSdk.getLoveSdk().loggedOut) {
                initData();
                if (sideBarAdapter != null) {
                    sideBarAdapter.setData(wearers);
                    sideBarAdapter.setSelectIndex(0);
                }
            }
            if (currentWearer != null && currentWearer.imei != null) {
                if (sideBarAdapter != null) {
                    sideBarAdapter.setSelectIndex(indexOfImei(currentWearer.imei) != -1 ? indexOfImei(currentWearer.imei) : 0);
                    sideBarAdapter.notifyDataSetChanged();
                }
            }
        }
        MobclickAgent.onPageStart("L");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onTouch(MotionEvent arg0) {
        cameraTouched = true;
    }

}
