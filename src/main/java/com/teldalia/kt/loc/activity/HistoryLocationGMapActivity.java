/*
 * Shows one tracked wearer's location points for a chosen day on a Google map and lets the user
 * step through them or play them back. onCreate checks for Play services, builds the map and
 * views, moves the camera to the wearer's last known position, then requests that day's history
 * over the socket layer or opens the calendar popup. The reply comes back through a broadcast
 * receiver registered for two actions. parseLocationData fills locations, and
 * registerActionReceiver adds one marker per point at the same index in markers. currentIndex is
 * the cursor shared by the navigation bar, the info panel and the walking mode toggled from the
 * title bar's right button.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.TrackerLocData;
import com.teldalia.kt.loc.data.response.TrackerLocDataResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyCalendarView;
import com.teldalia.kt.res.widget.InterceptView;
import com.teldalia.kt.res.widget.KidWalkView;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.LocationMobileGMapUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MapManager;
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.PreferenceUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Keeps one day's points in locations and one circle marker per point at the same index in
 * markers. A single locationMarker highlights the current point and is removed before each redraw.
 * Every camera move updates zoomLevel through onCameraChange, so later jumps keep the user's zoom.
 */
public class HistoryLocationGMapActivity extends CustomTitleBarActivity
        implements GoogleMap.OnCameraChangeListener {
    public static String TAG = "HistoryLocationGMap";

    /**
     * Message code that scheduleTimeout posts to handler. showProgressDialog queues it 1680 ms
     * after showing the dialog.
     */
    public static final int HANDLER_DISMISS_DIALOG = 101;
    /**
     * Replaced as a whole by parseLocationData and emptied by clearMarkers. After
     * registerActionReceiver, index i here matches markers index i.
     */
    List<TrackerLocData> locations = new ArrayList<>();
    /**
     * Gets the same filtered entries as locations at parse time in a separate list. Clearing
     * locations therefore leaves this one filled.
     */
    private List<TrackerLocData> cachedLocations = new ArrayList<>();
    /**
     * Cursor into locations. goPrevious and goNext clamp it to the range 0 to size - 1, and
     * updateNavButtons enables the arrows from it.
     */
    int currentIndex = 0;
    int spareCounter = 0;
    /**
     * Flipped by the right title button and forced to false by stopWalking.
     */
    boolean walking = false;
    boolean requestPending = false;

    /**
     * Copied from locations[currentIndex] by updateSelectedLocation. showMarkerInfo,
     * showSingleLocation and resetToStart read it, and it keeps its old value when the list is
     * empty.
     */
    TrackerLocData selectedLocation;
    /**
     * Last known location taken from the SDK cache. loadLastLocationHistory uses it once and then
     * sets it to null, so the next title tap opens the calendar instead of repeating the request.
     */
    private TrackerLeastData lastLocation;

    PopupWindow datePopup;
    /** The calendar drops down under this view. */
    View anchorView;
    private CustomProgressDialog progressDialog;

    private MyCalendarView calendarView;
    private TextView yearMonthText;
    private MapView mapView;
    private GoogleMap googleMap;
    private FrameLayout mapContainer;
    private Bitmap headImage;
    private Marker locationMarker;
    private Polyline routeLine;
    private ArrayList<Marker> markers;

    private KidWalkView walkView;
    private ImageView roundCorner;
    private TranslateAnimation walkAnimation;
    private RelativeLayout locTypePanel;
    private ImageView locTypeIcon;
    private TextView locNameText;
    TextView locAddressText;
    private ImageView locDeleteButton;

    private InterceptView interceptView;

    private BitmapDescriptor markerIcon;
    private LinearLayout historyBar;
    private LinearLayout firstLayout;
    private ImageView firstButton;
    private LinearLayout preLayout;
    private ImageView preButton;
    private LinearLayout nextLayout;
    private ImageView nextButton;
    private LinearLayout lastLayout;
    private ImageView lastButton;

    /**
     * Starts at 13 and is passed to every moveCamera call. onCameraChange overwrites it, and
     * picking a calendar date sets it back to 13.
     */
    private float zoomLevel = 13;

    /**
     * Refreshes the navigation buttons at the same time, so their enabled state matches
     * currentIndex whenever the bar appears.
     */
    private void setHistoryBarVisible(final int visibility) {
        historyBar.setVisibility(visibility);
        updateNavButtons();
    }

    /**
     * Removing any queued timeout first means only one is ever pending. A second call restarts the
     * countdown: calls at 0 ms and 1000 ms with 1680 fire once, at 2680 ms.
     */
    private void scheduleTimeout(long delayMillis) {
        handler.removeMessages(HANDLER_DISMISS_DIALOG);
        Message dismissDialog = new Message();
        dismissDialog.what = HANDLER_DISMISS_DIALOG;
        this.handler.sendMessageDelayed(dismissDialog, delayMillis);
    }

    /**
     * The MapView is created in code and sized to fill the frame. It gets onCreate with the saved
     * state before it is added, because MapView needs its lifecycle calls forwarded. The marker,
     * info-window and camera listeners are attached once here. Any Throwable is swallowed, leaving
     * googleMap unset.
     */
    private void initMap(Bundle savedInstanceState) {
        try {
            FrameLayout frame = (FrameLayout) this
                    .findViewById(R.id.history_gmap_fl);
            mapView = new MapView(this);
            mapView.setLayoutParams(new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));
            mapView.onCreate(savedInstanceState);
            frame.addView(mapView);

            googleMap = new MapManager(this, true).initGoogleMap(mapView,
                    GoogleMap.MAP_TYPE_NORMAL, false);
            googleMap.setOnMarkerClickListener(markerClickListener);
            googleMap.setOnInfoWindowClickListener(infoWindowClickListener);
            googleMap.setInfoWindowAdapter(infoWindowAdapter);
            googleMap.setOnCameraChangeListener(this);

        } catch (Throwable err) {
        }
    }

    /**
     * Locks or unlocks every map gesture and the view's click and focus state together. Walking
     * mode calls it with false so touches do not move the map, and stopWalking restores it.
     */
    private void setMapGesturesEnabled(boolean status) {
        UiSettings settings = googleMap.getUiSettings();
        settings.setAllGesturesEnabled(status);
        settings.setZoomGesturesEnabled(status);
        settings.setScrollGesturesEnabled(status);
        mapView.setClickable(status);
        mapView.setEnabled(status);
        mapView.setFocusable(status);
        mapView.setClipChildren(status);
    }

    /**
     * The rounded-corner image and the walk view always change visibility together.
     */
    private void setWalkViewVisible(final int visibility) {
        this.roundCorner.setVisibility(visibility);
        this.walkView.setVisibility(visibility);
    }

    /**
     * Replaces the single highlight marker with one drawn from the wearer's head image through the
     * kid-walk layout. The old marker is removed first, so at most one such marker exists at a
     * time.
     */
    private void showLocationMarker(LatLng latlon) {
        if (locationMarker != null) {
            locationMarker.remove();
        }
        locationMarker = googleMap
                .addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(MapMarkerUtil
                                        .converLayout2KidwalkGoogleView(
                                                this, headImage)))
                        .position(latlon).visible(true));

        mapView.invalidate();
    }

    /**
     * Turns a clicked marker into the current point: its index in markers becomes currentIndex,
     * and locations at that index fills the panel. Location type 0 shows the GPS icon, 2 the Wi-Fi
     * icon, 3 the corrected Wi-Fi icon, and 1 or any other value the loctype_agqs icon.
     */
    void showLocationInfo(Marker showMarker) {
        locTypePanel.setVisibility(View.VISIBLE);

        try {
            if (showMarker != null) {
                currentIndex = indexOfMarker(showMarker);
                updateNavButtons();

                TrackerLocData showLocation = locations.get(currentIndex);

                if (showLocation != null) {
                    if (showLocation.getLocType() == 0) {
                        locTypeIcon.setImageResource(R.drawable.loctype_gps);
                    } else if (showLocation.getLocType() == 1) {
                        locTypeIcon.setImageResource(R.drawable.loctype_agqs);
                    } else if (showLocation.getLocType() == 2) {
                        locTypeIcon.setImageResource(R.drawable.loctype_wifi);
                    } else if (showLocation.getLocType() == 3) {
                        locTypeIcon
                                .setImageResource(R.drawable.loctype_wifi_correction);
                    } else {
                        locTypeIcon.setImageResource(R.drawable.loctype_agqs);
                    }

                    // time is "yyMMddHHmmss"
                    String strTime = "";
                    // The two-digit year gets "20" in front, then the pairs are joined as
                    // year-month-day hour:minute:second. A time shorter than 12 characters throws
                    // here and lands in the outer catch, so the panel stays partly updated.
                    if (!TextUtils.isEmpty(showLocation.time)) {
                        strTime = "20" + showLocation.time.substring(0, 2)
                                + "-" + showLocation.time.substring(2, 4) + "-"
                                + showLocation.time.substring(4, 6) + " "
                                + showLocation.time.substring(6, 8) + ":"
                                + showLocation.time.substring(8, 10) + ":"
                                + showLocation.time.substring(10, 12);
                    }

                    locNameText.setText(LoveSdk.getLoveSdk().wearer
                            .getWearerName() + "   " + strTime);
                    // The placeholder text shows first, and the address lookup below runs
                    // separately with this activity's name as its tag.
                    locAddressText
                            .setText(getString(R.string.history_no_locaddress));

                    LocationMobileGMapUtil adrsUtil = new LocationMobileGMapUtil(
                            HistoryLocationGMapActivity.this);
                    adrsUtil.fetchAddress(showLocation.lat, showLocation.lon,
                            "HistoryLocationGMapActivity");
                }
            }
        } catch (Exception err) {
        }
    }

    /**
     * The title is a range that starts at selectedLocation's time and ends at the next point's
     * time. For the last point, it ends at that point's own time: with 5 points and currentIndex
     * 4, both ends come from index 4. The snippet is replaced only when non-blank, so a blank
     * argument leaves the earlier snippet. locationMarker and selectedLocation must already be
     * set.
     */
    private void showMarkerInfo(String locSnippet) {
        String fromTime = DateUtil
                .formate24HourbySubstring(selectedLocation.time);
        String toTime = DateUtil
                .formate24HourbySubstring(currentIndex + 1 < locations.size() ? locations
                        .get(currentIndex + 1).time
                        : locations.get(locations.size() - 1).time);
        locationMarker.setTitle(fromTime + " - " + toTime);

        if (StringUtils.isNotBlank(locSnippet)) {
            locationMarker.setSnippet(locSnippet);
        }

        locationMarker.showInfoWindow();
    }

    /**
     * Linear search using Marker.equals. Returns -1 for any marker not built by
     * registerActionReceiver, such as locationMarker.
     */
    private int indexOfMarker(Marker marker) {
        for (int i = 0; i < markers.size(); i++) {
            if (marker.equals(markers.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The title starts as today's date and also serves as the popup's anchor. The walking button
     * stays hidden here. Calendar, info panel and history bar views are looked up, and every
     * clickable view is routed to onClick.
     */
    private void initViews() {
        Date date = new Date(System.currentTimeMillis());
        titleText.setText(DateFormatUtils.format(date, "yyyy-MM-dd"));
        anchorView = titleText;

        rightButton.setVisibility(View.GONE);
        rightButton.setImageResource(R.drawable.history_walking_begin);
        this.arrowImage.setVisibility(View.VISIBLE);
        mapContainer = (FrameLayout) findViewById(R.id.fl_amap_history_run);

        walkView = (KidWalkView) findViewById(R.id.kidWalk_amap_history_run);
        roundCorner = (ImageView) findViewById(R.id.iv_history_round_conner);
        interceptView = (InterceptView) findViewById(R.id.intercept_history_map_bottom);
        setWalkViewVisible(View.GONE);
        interceptView.setVisibility(View.GONE);
        View view = LayoutInflater.from(this).inflate(
                R.layout.popuwindow_calendar, null);
        calendarView = (MyCalendarView) view.findViewById(R.id.calendarView);
        calendarView.setOnItemClickListener(new CalendarDateListener());

        datePopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a background drawable lets a tap outside the popup
        // dismiss it, which triggers HistoryDismissListener.
        datePopup.setFocusable(true);
        datePopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_popuwindow));
        datePopup.setOutsideTouchable(true);
        datePopup.setOnDismissListener(new HistoryDismissListener(HistoryLocationGMapActivity.this));

        // The previous-month and next-month arrows inside the popup go through onClick, which
        // moves the calendar and rewrites the year-month label.
        view.findViewById(R.id.id_last_month).setOnClickListener(this);
        view.findViewById(R.id.id_next_month).setOnClickListener(this);
        yearMonthText = (TextView) view.findViewById(R.id.id_year_month);
        yearMonthText.setText(calendarView.getYearAndmonth());

        locTypePanel = (RelativeLayout) findViewById(R.id.location_loctype);
        locTypePanel.setVisibility(View.GONE);
        locTypeIcon = (ImageView) findViewById(R.id.loc_loctype_img);
        locNameText = (TextView) findViewById(R.id.loc_loctype_name);
        locAddressText = (TextView) findViewById(R.id.loc_loctype_address);
        locDeleteButton = (ImageView) findViewById(R.id.loc_loctype_dele);

        historyBar = (LinearLayout) findViewById(R.id.history_ghl_ll);

        firstLayout = (LinearLayout) findViewById(R.id.ghl_data_first_ll);
        preLayout = (LinearLayout) findViewById(R.id.ghl_data_pre_ll);
        nextLayout = (LinearLayout) findViewById(R.id.ghl_data_next_ll);
        lastLayout = (LinearLayout) findViewById(R.id.ghl_data_last_ll);

        preButton = (ImageView) findViewById(R.id.ghl_data_pre);
        nextButton = (ImageView) findViewById(R.id.ghl_data_next);
        firstButton = (ImageView) findViewById(R.id.ghl_data_first);
        lastButton = (ImageView) findViewById(R.id.ghl_data_last);

        titleText.setOnClickListener(this);
        this.arrowImage.setOnClickListener(this);
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        walkView.setClickable(false);
        locDeleteButton.setOnClickListener(this);
        locTypePanel.setOnClickListener(this);

        // Both each row layout and its inner image get the click listener, and onClick sends
        // either id to the same navigation method.
        firstLayout.setOnClickListener(this);
        preLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        lastLayout.setOnClickListener(this);

        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
    }

    /**
     * Index-based counterpart of showLocationInfo. It fills the panel the same way, then draws the
     * head-image marker on the point and centres the camera at the current zoomLevel. An
     * out-of-range index, for example -1 on an empty list, throws into the silent catch after the
     * panel has been made visible.
     */
    private void showLocationAt(int index) {
        locTypePanel.setVisibility(View.VISIBLE);

        try {
            TrackerLocData showLocation = locations.get(index);

            if (showLocation != null) {
                if (showLocation.getLocType() == 0) {
                    locTypeIcon.setImageResource(R.drawable.loctype_gps);
                } else if (showLocation.getLocType() == 1) {
                    locTypeIcon.setImageResource(R.drawable.loctype_agqs);
                } else if (showLocation.getLocType() == 2) {
                    locTypeIcon.setImageResource(R.drawable.loctype_wifi);
                } else if (showLocation.getLocType() == 3) {
                    locTypeIcon.setImageResource(R.drawable.loctype_wifi_correction);
                } else {
                    locTypeIcon.setImageResource(R.drawable.loctype_agqs);
                }

                String strTime = "";
                if (!TextUtils.isEmpty(showLocation.time)) {
                    strTime = "20" + showLocation.time.substring(0, 2) + "-"
                            + showLocation.time.substring(2, 4) + "-"
                            + showLocation.time.substring(4, 6) + " "
                            + showLocation.time.substring(6, 8) + ":"
                            + showLocation.time.substring(8, 10) + ":"
                            + showLocation.time.substring(10, 12);
                }

                locNameText.setText(LoveSdk.getLoveSdk().wearer
                        .getWearerName() + "   " + strTime);
                locAddressText.setText(getString(R.string.history_no_locaddress));

                LocationMobileGMapUtil adrsUtil = new LocationMobileGMapUtil(
                        HistoryLocationGMapActivity.this);
                adrsUtil.fetchAddress(showLocation.lat, showLocation.lon,
                        "HistoryLocationGMapActivity");

                drawHistoryMarker(showLocation.getGoogleLatLng());
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        showLocation.getGoogleLatLng(), zoomLevel));
            }
        } catch (Exception err) {
        }
    }

    /**
     * Removes the previous highlight marker and rebuilds markerIcon from the head image with the
     * history circle frame. The new marker is stored back in locationMarker.
     */
    private void drawHistoryMarker(LatLng locLatLng) {
        if (locationMarker != null) {
            locationMarker.remove();
        }

        markerIcon = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil
                .converHistoryLayoutGoogleView(this, headImage,
                        R.drawable.history_circle_mark2));
        locationMarker = googleMap.addMarker(new MarkerOptions()
                .icon(markerIcon).position(locLatLng).visible(true));
    }

    /**
     * Without a network it shows a toast and returns before any dialog appears. Otherwise the
     * dialog and its timeout start, and a history request for the wearer's IMEI and the given date
     * string goes to SocketManager. No result is returned here; the reply arrives asynchronously.
     */
    private void requestHistory(String date) {
        if (!SocketUtils.hasNetwork(this)) {
            Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        showProgressDialog();

        requestPending = false;
        SocketManager.addTrackerHistoryGetPkg(LoveSdk.getLoveSdk().wearer.imei,
                date);
    }

    private void showAddressForLatLng(LatLng latlon) {
        // 39.904983, 116.427287 is the fallback position used when no location is known
        if (latlon == null
                || (latlon.latitude == 39.904983 && latlon.longitude == 116.427287)) {
            return;
        }

        // The cache key is the latitude and longitude strings joined with no separator: 1.5 and
        // 2.25 give "1.52.25".
        String tempAddr = PreferenceUtil.getValue(this, latlon.latitude + ""
                + latlon.longitude, "");
        boolean isBl = TextUtils.isEmpty(tempAddr) ? true : false;

        // With no cached address, a lookup starts and the info window opens at once with only the
        // time range, because a blank snippet is not applied. With a cached address, the window
        // opens with it, but only when locationMarker exists.
        if (isBl) {
            LocationMobileGMapUtil adrsUtil = new LocationMobileGMapUtil(
                    HistoryLocationGMapActivity.this);
            adrsUtil.fetchAddress(latlon.latitude, latlon.longitude,
                    "HistoryLocationGMapActivity");
            showMarkerInfo(tempAddr);
        } else {
            if (locationMarker != null) {
                showMarkerInfo(tempAddr);
            }
        }
    }

    /**
     * Tag 0 marks the collapsed state with the down arrow, which toggleTitleArrow reads back.
     */
    final void collapseTitleArrow() {
        arrowImage.setTag(0);
        arrowImage.setImageResource(R.drawable.title_arrow_down);
    }

    private void toggleTitleArrow() {
        Integer tag = (Integer) arrowImage.getTag();
        // A missing tag counts as 0. Tag 0 switches to the up arrow, tag 1 collapses, and any
        // other value changes nothing.
        switch (tag == null ? 0 : tag.intValue()) {
            case 0:
                arrowImage.setTag(1);
                arrowImage.setImageResource(R.drawable.title_arrow_up);
                break;
            case 1:
                collapseTitleArrow();
                break;
        }
    }

    /**
     * Dispatches every click registered in initViews by view id. The title and arrow toggle the
     * arrow icon and call loadLastLocationHistory. The navigation rows and images move
     * currentIndex.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBtnRightButton) {
            // With no points, the walking toggle does not flip, and only the no-data toast is
            // shown.
            if (locations == null || locations.isEmpty()) {
                Toast.makeText(this, getString(R.string.history_no_data), Toast.LENGTH_LONG).show();
                return;
            }

            walking = !walking;
            if (walking) {
                // Starting from the last point wraps back to the first, so playback always has
                // somewhere to go.
                if (currentIndex == locations.size() - 1) {
                    currentIndex = 0;
                }
                updateSelectedLocation();
                rightButton.setImageResource(R.drawable.history_walking_stop);

                // The map is frozen and the single point shown only when neither coordinate equals
                // the fallback value. The intercept view is shown either way.
                if (selectedLocation.getLat() != 39.904983 && selectedLocation
                        .getLon() != 116.427287) {
                    setMapGesturesEnabled(false);
                    showSingleLocation(selectedLocation.getGoogleLatLng());
                }

                interceptView.setVisibility(View.VISIBLE);
            } else {
                setMapGesturesEnabled(true);
                rightButton.setImageResource(R.drawable.history_walking_begin);
                interceptView.setVisibility(View.GONE);
            }
        } else if (id == R.id.ivTitleName || id == R.id.img_arrow) {
            toggleTitleArrow();
            loadLastLocationHistory();
        } else if (id == R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (id == R.id.id_last_month) {
            calendarView.showLastMonth();
            yearMonthText.setText(calendarView.getYearAndmonth());
        } else if (id == R.id.id_next_month) {
            calendarView.showNextMonth();
            yearMonthText.setText(calendarView.getYearAndmonth());
        } else if (id == R.id.loc_loctype_dele) {
            locTypePanel.setVisibility(View.GONE);
        } else if (id == R.id.ghl_data_first_ll || id == R.id.ghl_data_first) {
            goFirst();
        } else if (id == R.id.ghl_data_pre_ll || id == R.id.ghl_data_pre) {
            goPrevious();
        } else if (id == R.id.ghl_data_next_ll || id == R.id.ghl_data_next) {
            goNext();
        } else if (id == R.id.ghl_data_last_ll || id == R.id.ghl_data_last) {
            goLast();
        }
    }

    /**
     * Receivers are registered before the Play services check, so an early finish still leaves a
     * registration for onDestroy to undo. The order matters after that: the map must exist before
     * moveToLastLocation moves its camera, and the head image before any marker is drawn.
     * loadLastLocationHistory runs last because it writes the title and may start a request.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_history_location);

        registerReceivers();
        if (GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(HistoryLocationGMapActivity.this) != ConnectionResult.SUCCESS) {
            Toast.makeText(HistoryLocationGMapActivity.this,
                    getString(R.string.not_support_gms), Toast.LENGTH_LONG).show();
            finish();
        } else {
            initMap(bundle);
            initViews();
            loadHeadImage();
            moveToLastLocation();
            loadLastLocationHistory();

            AppUtils.activityS.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered and forwards onDestroy to the MapView.
        // It also drops this activity from the shared activity list.
        super.onDestroy();

        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (mapView != null) {
            mapView.onDestroy();
        }
        AppUtils.activityS.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs its host's pause and resume forwarded. The analytics calls close and
        // reopen the page named "HL".
        mapView.onPause();

        MobclickAgent.onPageEnd("HL");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        MobclickAgent.onPageStart("HL");
        MobclickAgent.onResume(this);
    }

    /**
     * Looks up the head image by wearer id in the SDK's cache. It is built into markerIcon once
     * here and again in each drawHistoryMarker call.
     */
    private void loadHeadImage() {
        headImage = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().wearer
                .getWearerId());
        markerIcon = BitmapDescriptorFactory.fromBitmap(MapMarkerUtil
                .converHistoryLayoutGoogleView(this, headImage,
                        R.drawable.history_circle_mark2));
    }

    /**
     * The cached last location is keyed by the wearer's IMEI. Coordinates of exactly 0,0 are
     * swapped for the fallback position. With no cached location, the camera is left where it is.
     */
    private void moveToLastLocation() {
        lastLocation = LoveSdk.getLoveSdk().trackerLocs
                .get(LoveSdk.getLoveSdk().wearer.imei);
        if (lastLocation != null) {
            LatLng latlng;

            if (lastLocation.loc.getLat() == 0 && lastLocation.loc.getLon() == 0) {
                latlng = new LatLng(39.904983, 116.427287);
            } else {
                latlng = new LatLng(lastLocation.loc.getLat(), lastLocation.loc.getLon());
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoomLevel));
        }
    }

    /**
     * Both actions go to the single receiver field, which is created during field initialisation,
     * before onCreate runs.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.teldalia.kt.wearhistoryget");
        filter.addAction("com.teldalia.kt.mobileaddress");

        registerReceiver(receiver, filter);
    }

    private void goFirst() {
        currentIndex = 0;
        updateNavButtons();
        showLocationAt(currentIndex);
    }

    /**
     * On an empty list this sets currentIndex to -1, and showLocationAt then throws into its own
     * catch.
     */
    private void goLast() {
        currentIndex = locations.size() - 1;
        updateNavButtons();
        showLocationAt(currentIndex);
    }

    /**
     * Clamps at the low end: from 0 it stays at 0. goNext clamps the same way at size - 1.
     */
    private void goPrevious() {
        currentIndex -= 1;
        if (currentIndex <= 0) {
            currentIndex = 0;
        }
        updateNavButtons();
        showLocationAt(currentIndex);
    }

    private void goNext() {
        currentIndex += 1;
        if (currentIndex >= locations.size()) {
            currentIndex = locations.size() - 1;
        }
        updateNavButtons();
        showLocationAt(currentIndex);
    }

    /**
     * The first and previous arrows are disabled at index 0, and the last and next arrows at size
     * - 1. With a single point, all four are disabled.
     */
    private void updateNavButtons() {
        if (currentIndex == 0) {
            firstButton.setEnabled(false);
            firstButton.setBackgroundResource(R.drawable.history_data_before_ten_press);

            preButton.setEnabled(false);
            preButton.setBackgroundResource(R.drawable.history_data_before_press);
        } else {
            firstButton.setEnabled(true);
            firstButton.setBackgroundResource(R.drawable.history_data_before_selector_ten);

            preButton.setEnabled(true);
            preButton.setBackgroundResource(R.drawable.history_data_before_selector);
        }

        if (currentIndex == locations.size() - 1) {
            lastButton.setEnabled(false);
            lastButton.setBackgroundResource(R.drawable.history_data_after_ten_press);

            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.history_data_after_press);
        } else {
            lastButton.setEnabled(true);
            lastButton.setBackgroundResource(R.drawable.history_data_after_selector_ten);

            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.history_data_after_selector);
        }
    }

    /**
     * Puts the screen back in browsing mode: gestures return, the intercept view hides, and the
     * button shows the start icon. The walk view is cleared only when an animation was set. The
     * highlight marker is removed, but the field keeps its reference.
     */
    final void stopWalking() {
        setMapGesturesEnabled(true);
        walking = false;
        interceptView.setVisibility(View.GONE);
        rightButton.setImageResource(R.drawable.history_walking_begin);

        if (walkAnimation != null) {
            walkView.clearAnimation();
            walkAnimation = null;
            setWalkViewVisible(View.GONE);
        }

        if (locationMarker != null) {
            locationMarker.hideInfoWindow();
            locationMarker.remove();
        }
    }

    /**
     * googleMap.clear already removes every marker and polyline. The loop then removes any visible
     * marker still held in markers. Clearing locations as well keeps the two lists the same length
     * (zero).
     */
    final void clearMarkers() {

        try {
            googleMap.clear();
        } catch (Exception error) {
            Log.e(TAG, "clearMarkList 清除marker exception");
        }

        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                if (markers.get(i) != null && markers.get(i).isVisible()) {
                    markers.get(i).remove();
                }
            }
            markers.clear();
            Log.i(TAG, "clearMarkList 清掉mMarketList所有标记");
        }

        if (locations != null) {
            locations.clear();
        }

        this.mapView.invalidate();
    }

    final void updateSelectedLocation() {
        if (locations != null && !locations.isEmpty()) {
            selectedLocation = locations.get(currentIndex);
        } else {
            Log.i(TAG, "服务器无此当天历史数据");
        }
    }

    /**
     * Builds a new dialog on every call, replacing the stored reference. The 1680 ms timeout
     * queued here posts HANDLER_DISMISS_DIALOG to handler.
     */
    private void showProgressDialog() {
        progressDialog = new CustomProgressDialog(this)
                .createDialog(R.drawable.refresh_normal);
        progressDialog
                .setMessage(getString(R.string.dialog_message_history_location));
        progressDialog.show();
        scheduleTimeout(1680);
    }

    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The polyline is removed and its reference dropped before the map is cleared, so the next
     * route starts from null.
     */
    final void clearRoute() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        googleMap.clear();
    }

    /**
     * Does nothing until selectedLocation has been set at least once and points exist. It then
     * rewinds to index 0; the camera moves here and again inside showLocationAt.
     */
    final void resetToStart() {
        if (selectedLocation == null || locations.isEmpty()) {
            return;
        }

        currentIndex = 0;
        updateSelectedLocation();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                selectedLocation.getGoogleLatLng(), zoomLevel));
        showLocationAt(currentIndex);
    }

    /**
     * Builds the info-window view from the marker's title and snippet, each coloured dark gray;
     * the time is at size 15 and the address at size 12. A blank title or snippet gives empty
     * text. The background is set fully transparent so only the layout's own contents show.
     */
    protected View createInfoWindow(Marker marker) {
        View topView = getLayoutInflater().inflate(R.layout.history_info_widow,
                null);

        LinearLayout linear = (LinearLayout) topView
                .findViewById(R.id.line_history_info_window_bg);
        linear.setBackgroundColor(0x00000000);

        TextView time = (TextView) topView
                .findViewById(R.id.tv_history_info_window_time);
        TextView address = (TextView) topView
                .findViewById(R.id.tv_history_info_window_address);

        String timeTitle = marker.getTitle();
        if (StringUtils.isNotBlank(timeTitle)) {
            SpannableString spanTitle = new SpannableString(timeTitle);
            spanTitle.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.color_blackgray_text)), 0,
                    spanTitle.length(), 0);
            time.setTextSize(15);
            time.setText(spanTitle);
        } else {
            time.setText("");
        }

        String snippet = marker.getSnippet();
        if (StringUtils.isNotBlank(snippet)) {
            SpannableString spanSnippet = new SpannableString(snippet);
            spanSnippet.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.color_blackgray_text)), 0,
                    spanSnippet.length(), 0);
            address.setTextSize(12);
            address.setText(spanSnippet);
        } else {
            address.setText("");
        }

        return topView;
    }

    /**
     * Adds one circle marker per point, anchored at (0.5, 0.5) so the circle is centred on the
     * coordinate. Each marker is appended in order, so markers index i matches locations index i.
     * Marker clicks rely on this mapping through indexOfMarker. The history bar is shown only when
     * at least one point exists.
     */
    void registerActionReceiver() {
        final BitmapDescriptor circleIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.history_circle_mark);

        if (markers == null) {
            markers = new ArrayList<>();
        } else {
            markers.clear();
        }

        for (int i = 0; i < locations.size(); i++) {
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .icon(circleIcon).position(locations.get(i).getGoogleLatLng())
                    .anchor(0.5f, 0.5f));
            markers.add(marker);
            markers.get(i).setVisible(true);
        }
        mapView.invalidate();

        if (locations.size() > 0) {
            setHistoryBarVisible(View.VISIBLE);
        } else {
            setHistoryBarVisible(View.GONE);
        }
    }

    /**
     * Acts only when the day has exactly one point. It draws the head-image marker, starts the
     * address display for selectedLocation and keeps the first circle marker visible, so markers
     * must already be built. Any other count just hides the walk view.
     */
    public void showSingleLocation(LatLng latlon) {
        if (locations.size() == 1) {
            showLocationMarker(latlon);
            showAddressForLatLng(new LatLng(selectedLocation.getLat(), selectedLocation.getLon()));
            markers.get(0).setVisible(true);
        } else {
            setWalkViewVisible(View.GONE);
        }
    }

    protected void parseLocationData(String data) {
        Gson gson = new Gson();

        try {
            TrackerLocDataResponseData locationData = gson.fromJson(data,
                    TrackerLocDataResponseData.class);

            // drop entries without a position
            for (int i = locationData.list.size() - 1; i >= 0; i--) {
                TrackerLocData loc = locationData.list.get(i);
                if (loc.lat == 0 && loc.lon == 0) {
                    locationData.list.remove(i);
                }
            }

            // A response without a list throws into the catch, which empties locations and shows
            // the no-data message.
            locations = locationData.list;
            // The cached copy is rebuilt from the same filtered list on every successful parse.
            cachedLocations.clear();
            cachedLocations.addAll(locationData.list);

            Log.i(TAG, "历史位置数据长度》" + locations.size());

            // A list that is empty after filtering shows the same no-data toast as a failed parse,
            // but locations keeps the empty parsed list.
            if (locations == null || locations.size() <= 0) {
                Toast.makeText(this, getString(R.string.history_no_data), Toast.LENGTH_LONG).show();
            }
        } catch (Exception err) {
            Log.e(TAG, "parseLocationData exception");
            locations = new ArrayList<>();
            Toast.makeText(this, getString(R.string.history_no_data), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first call uses the cached last location: its time gets "20" in front, the title shows
     * the first eight digits split 4-2-2 with dashes, and that day's history is requested. A blank
     * time opens the calendar after 300 ms instead. Once lastLocation is used it is set to null,
     * so every later call opens the calendar after 30 ms.
     */
    protected void loadLastLocationHistory() {
        if (lastLocation != null) {
            String time = lastLocation.time;
            if (StringUtils.isNotBlank(time)) {
                String fullTime = "20" + time;
                titleText.setText(String.format("%s-%s-%s", StringUtils.substring(fullTime, 0, 4),
                        StringUtils.substring(fullTime, 4, 6), StringUtils.substring(fullTime, 6, 8)));
                requestHistory(DateUtil.formateLastLocationTime2HistoryTime(fullTime));
            } else {
                new Handler().postDelayed(new HistoryDropDownShowTask(this), 300);
            }
            lastLocation = null;
        } else {
            new Handler().postDelayed(new HistoryDropDownShowDelayTask(this), 30);
        }
    }

    /**
     * Picking a day closes the popup, shows the date in the title and requests history from
     * midnight of that day.
     */
    private class CalendarDateListener implements MyCalendarView.OnItemClickListener {
        @Override
        public void OnItemClick(Date date) {
            datePopup.dismiss();
            titleText.setText(DateFormatUtils.format(date, "yyyy-MM-dd"));
            String time = DateFormatUtils.format(date, "yyyyMMdd000000");
            requestHistory(time);
            zoomLevel = 13;
        }
    }

    /**
     * The receiver, handler and map listeners are built during field initialisation with a
     * reference to this activity, so they already exist when onCreate registers or attaches them.
     */
    BroadcastReceiver receiver = new HistoryGMapReceiver(this);

    Handler handler = new HistoryGMapHandler(this);

    GoogleMap.OnMarkerClickListener markerClickListener = new HistoryGMapMarkerClickListener(this);

    GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new HistoryGMapInfoWindowClickListener(this);

    GoogleMap.InfoWindowAdapter infoWindowAdapter = new HistoryGMapInfoWindowAdapter(this);

    /**
     * Reads the zoom from the map's current camera rather than from the parameter. The next
     * moveCamera call then reuses whatever zoom the user last chose.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        zoomLevel = googleMap.getCameraPosition().zoom;
    }
}
