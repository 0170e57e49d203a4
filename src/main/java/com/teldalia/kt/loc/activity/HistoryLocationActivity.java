/*
 * Shows one day of a wearer's location history on an AMap 2D map, with a bottom card, navigation
 * buttons and camera playback. onCreate sets up the map and views, centres the camera on the
 * wearer's cached last location, and then either requests that day's history through SocketManager
 * or, after a short delay, runs a popup runnable. Parsed records are stored in locDataList, with
 * zero-coordinate points dropped, and a copy is kept in fullDataList. currentIndex is the position
 * shared by the first/previous/next/last buttons, the marker lookup and playback. The listener,
 * handler and receiver fields are each built with this activity, and several package-visible
 * methods are open to them.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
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
import com.teldalia.kt.utils.MapMarkerUtil;
import com.teldalia.kt.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class HistoryLocationActivity extends CustomTitleBarActivity implements
        AMap.OnCameraChangeListener {

    /**
     * Message code that scheduleDismissDialog posts to the handler; removing pending messages with
     * this code first keeps at most one queued.
     */
    public static final int HANDLER_DISMISS_DIALOG = 101;
    public static String TAG = "HistoryLocationActivity";
    InterceptView bottomInterceptView;
    TranslateAnimation walkAnimation;
    private MyCalendarView calendarView;
    private TextView yearMonthText;
    private Bitmap headImage;
    private CustomProgressDialog progressDialog;
    private GeocodeSearch geocodeSearch;
    TrackerLocData currentData;
    private TrackerLeastData lastLocation;
    Marker currentMarker;
    ArrayList<Marker> markerList;
    LatLng lastLatLng;
    private Polyline trackLine;
    private RelativeLayout locTypeLayout;
    private ImageView locTypeImage;
    private TextView locTypeName;
    TextView locTypeAddress;
    private ImageView locTypeDelete;
    private BitmapDescriptor markerIcon;
    private LinearLayout historyControlLayout;
    private LinearLayout firstLayout;
    private ImageView firstButton;
    private LinearLayout preLayout;
    private ImageView preButton;
    private LinearLayout nextLayout;
    private ImageView nextButton;
    private LinearLayout lastLayout;
    private ImageView lastButton;
    MapView mapView;
    AMap aMap;
    KidWalkView walkView;
    private ImageView roundCornerView;
    FrameLayout runFrame;
    /**
     * Records being displayed and navigated. parseHistoryData replaces the whole list object, so
     * code must read this field each time rather than keep a reference to an old list.
     */
    List<TrackerLocData> locDataList = new ArrayList<TrackerLocData>();
    /**
     * 完整的一天数据
     */
    private List<TrackerLocData> fullDataList = new ArrayList<TrackerLocData>();
    /**
     * Index into locDataList of the point shown on the card or used to start playback. The
     * navigation methods clamp it to 0..size-1.
     */
    int currentIndex = 0;
    int markerIndex = 0;
    /**
     * True while playback runs. moveToPoint only moves the camera for multi-point days when this
     * is set; stopWalk and the right title button clear it.
     */
    boolean isWalking = false;
    /**
     * Cleared each time a history request is actually sent; a request skipped for lack of network
     * leaves it unchanged.
     */
    boolean waitingForData = false;
    /**
     * Zoom reused on every camera jump to a point. onCameraChangeFinish keeps it in step with the
     * user's zoom, and picking a calendar date resets it to 13.
     */
    private float zoomLevel = 13;
    PopupWindow calendarPopup;
    AMap.OnInfoWindowClickListener infoWindowClickListener = new HistoryInfoWindowClickListener(this);
    AMap.OnMarkerClickListener markerClickListener = new HistoryMarkerClickListener(this);
    AMap.InfoWindowAdapter infoWindowAdapter = new HistoryInfoWindowAdapter(this);
    // 坐标转地址回调
    GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeResultHandler(this);
    /**
     * Receives the HANDLER_DISMISS_DIALOG messages queued by showProgress through
     * scheduleDismissDialog.
     */
    Handler handler = new HistoryLocationHandler(this);
    /**
     * Registered for the history action in registerHistoryReceiver and unregistered in onDestroy,
     * so the two calls must stay paired.
     */
    BroadcastReceiver receiver = new HistoryLocationReceiver(this);

    /**
     * Also refreshes the navigation buttons, so that when the bar appears their enabled states
     * already match currentIndex.
     */
    private void setControlsVisibility(int visibility) {

        historyControlLayout.setVisibility(visibility);

        updateNavButtons();
    }

    /**
     * Replaces any pending dismiss message with a new one, so two calls in quick succession leave
     * only the later deadline.
     */
    private void scheduleDismissDialog(long delayMillis) {
        handler.removeMessages(HANDLER_DISMISS_DIALOG);

        Message message = new Message();
        message.what = HANDLER_DISMISS_DIALOG;
        handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * MapView.onCreate must run before getMap is used. The listeners attached here route marker
     * taps, info-window clicks, info-window views and camera changes to this activity. The null
     * check keeps an AMap instance that is already set.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.history_amap);
        mapView.setVisibility(View.VISIBLE);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // 隐藏缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnInfoWindowClickListener(infoWindowClickListener);
        aMap.setOnCameraChangeListener(this);

    }

    /**
     * Turns user interaction on the map on or off, both in the map's UiSettings and on the MapView
     * itself. Playback turns it off and stopWalk turns it back on.
     */
    private void setMapGesturesEnabled(boolean isEnable) {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(isEnable);
        uiSettings.setZoomGesturesEnabled(isEnable);
        uiSettings.setScaleControlsEnabled(isEnable);
        uiSettings.setScrollGesturesEnabled(isEnable);
        mapView.setClickable(isEnable);
        mapView.setEnabled(isEnable);
        mapView.setFocusable(isEnable);
        mapView.setClipChildren(isEnable);
    }

    /**
     * The round corner image and the walk view are always shown or hidden together.
     */
    private void setWalkViewVisibility(int visibility) {
        roundCornerView.setVisibility(visibility);
        walkView.setVisibility(visibility);
    }

    /**
     * Finds the marker's slot in markerList, makes it current and fills the bottom card for the
     * matching locDataList record. The card shows the location-type icon, the wearer name and the
     * time, then a reverse geocode starts for that point. A marker missing from markerList gives
     * index -1, and get(-1) throws. Any exception ends the method silently, and the card stays
     * visible with its earlier contents.
     */
    @SuppressWarnings("deprecation")
    void showLocTypeForMarker(Marker marker) {
        locTypeLayout.setVisibility(View.VISIBLE);
        String sourceTime = null;
        try {
            if (marker != null) {
                currentIndex = indexOfMarker(marker);
                updateNavButtons();
                TrackerLocData locData = locDataList.get(currentIndex);
                if (null != locData) {
                    // Location types 0 to 3 each choose their own icon. Any other value falls back
                    // to the same icon as type 1.
                    if (locData.getLocType() == 0) {
                        locTypeImage.setImageResource(R.drawable.loctype_gps);
                    } else if (locData.getLocType() == 1) {
                        locTypeImage.setImageResource(R.drawable.loctype_agqs);
                    } else if (locData.getLocType() == 2) {
                        locTypeImage.setImageResource(R.drawable.loctype_wifi);
                    } else if (locData.getLocType() == 3) {
                        locTypeImage.setImageResource(R.drawable.loctype_wifi_correction);
                    } else {
                        locTypeImage.setImageResource(R.drawable.loctype_agqs);
                    }
                    // 20140321120956值是固定的，分别对应时间里面如下位置 0-1 2-3 4-5 6-7 8-9 10-11
                    // 20-14/「03」-「21」 「12」:「09」:「56」

                    if (!TextUtils.isEmpty(locData.time)) {

                        // Assumes a twelve-digit yyMMddHHmmss string; for example "150102030405"
                        // becomes "2015-01-02 03:04:05". A shorter string makes substring throw,
                        // and the catch ends the method before the address or geocode steps run.
                        sourceTime = "20" + locData.time.substring(0, 2) + "-"
                                + locData.time.substring(2, 4) + "-"
                                + locData.time.substring(4, 6) + " "
                                + locData.time.substring(6, 8) + ":"
                                + locData.time.substring(8, 10) + ":"
                                + locData.time.substring(10, 12);
                    } else {
                        sourceTime = "";
                    }

                    locTypeName.setText(LoveSdk.getLoveSdk().wearer.getWearerName()
                            + "   " + sourceTime);

                    // The placeholder text shows until the geocode listener gets the asynchronous
                    // result.
                    locTypeAddress
                            .setText(getString(R.string.history_no_locaddress));
                    // A single GeocodeSearch is created lazily and shared by this method,
                    // showHistoryPoint and geocodeLocation, so its listener is attached only once.
                    if (geocodeSearch == null) {
                        geocodeSearch = new GeocodeSearch(this);
                        geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
                    }
                    LatLonPoint latLonPoint = new LatLonPoint(
                            locData.lat,
                            locData.lon);
                    // The query searches within a 50 metre radius of the point, using AMap
                    // coordinates.
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50,
                            GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets currentMarker's title to the span from currentData's time to the next record's time.
     * For the last record the end falls back to the last record's own time, so both ends come from
     * that record. A blank address leaves the marker's previous snippet in place. Needs both
     * currentData and currentMarker to be set before it is called.
     */
    @SuppressWarnings("deprecation")
    private void showMarkerInfo(String address) {
        String title;
        TrackerLocData currentData = this.currentData;

        String startTime = DateUtil.formate24HourbySubstring(currentData.time);
        String endTime;
        if (currentIndex + 1 < locDataList.size()) {
            endTime = DateUtil.formate24HourbySubstring(locDataList
                    .get(currentIndex + 1).time);
        } else {
            endTime = DateUtil
                    .formate24HourbySubstring(locDataList.get(
                            locDataList.size() - 1).time);
        }

        title = startTime + " - " + endTime;
        currentMarker.setTitle(title);
        if (StringUtils.isNotBlank(address))
            currentMarker.setSnippet(address);
        currentMarker.showInfoWindow();

    }

    /**
     * Linear search using Marker.equals. It returns the first match, or -1 when the marker is not
     * in markerList.
     */
    private int indexOfMarker(Marker marker) {
        int index = -1;
        for (int i = 0; i < markerList.size(); i++) {
            if (marker.equals(markerList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The title starts at today's date, and the right playback button starts hidden. The calendar
     * sits in a popup inflated from its own layout, so its views are looked up on that view rather
     * than on the activity. Every clickable control here sends its clicks to onClick, which tells
     * them apart by view id.
     */
    private void initViews() {

        Date today = new Date(System.currentTimeMillis());
        titleText.setText(DateFormatUtils.format(today, "yyyy-MM-dd"));
        rightButton.setVisibility(View.GONE);
        rightButton.setImageResource(R.drawable.history_walking_begin);
        arrowImage.setVisibility(View.VISIBLE);

        runFrame = (FrameLayout) findViewById(R.id.fl_amap_history_run);
        walkView = (KidWalkView) findViewById(R.id.kidWalk_amap_history_run);
        roundCornerView = (ImageView) findViewById(R.id.iv_history_round_conner);
        bottomInterceptView = (InterceptView) findViewById(R.id.intercept_history_map_bottom);
        setWalkViewVisibility(View.GONE);
        bottomInterceptView.setVisibility(View.GONE);

        // 日历
        View view = LayoutInflater.from(this).inflate(
                R.layout.popuwindow_calendar, null);
        calendarView = (MyCalendarView) view.findViewById(R.id.calendarView);
        View last = view.findViewById(R.id.id_last_month);
        View next = view.findViewById(R.id.id_next_month);

        calendarView
                .setOnItemClickListener(new DateSelectListener());

        // With focus, outside touch and a background drawable set, tapping outside the popup
        // dismisses it. The dismiss listener is built with this activity.
        calendarPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        calendarPopup.setFocusable(true);
        calendarPopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_popuwindow));
        calendarPopup.setOutsideTouchable(true);

        calendarPopup
                .setOnDismissListener(new HistoryPopupDismissListener(this));

        // The month arrows are handled in onClick, which pages the calendar and then refreshes
        // yearMonthText.
        last.setOnClickListener(this);

        next.setOnClickListener(this);

        yearMonthText = (TextView) view.findViewById(R.id.id_year_month);
        yearMonthText.setText(calendarView.getYearAndmonth());

        locTypeLayout = (RelativeLayout) findViewById(R.id.location_loctype);
        locTypeLayout.setVisibility(View.GONE);
        locTypeImage = (ImageView) findViewById(R.id.loc_loctype_img);
        locTypeName = (TextView) findViewById(R.id.loc_loctype_name);
        locTypeAddress = (TextView) findViewById(R.id.loc_loctype_address);
        locTypeDelete = (ImageView) findViewById(R.id.loc_loctype_dele);

        historyControlLayout = (LinearLayout) findViewById(R.id.history_ghl_ll);
        firstLayout = (LinearLayout) findViewById(R.id.ghl_data_first_ll);
        preLayout = (LinearLayout) findViewById(R.id.ghl_data_pre_ll);
        nextLayout = (LinearLayout) findViewById(R.id.ghl_data_next_ll);
        lastLayout = (LinearLayout) findViewById(R.id.ghl_data_last_ll);
        preButton = (ImageView) findViewById(R.id.ghl_data_pre);
        nextButton = (ImageView) findViewById(R.id.ghl_data_next);
        firstButton = (ImageView) findViewById(R.id.ghl_data_first);
        lastButton = (ImageView) findViewById(R.id.ghl_data_last);

        titleText.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        walkView.setClickable(false);

        locTypeDelete.setOnClickListener(this);
        locTypeLayout.setOnClickListener(this);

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
     * Fills the card the same way showLocTypeForMarker does, but chooses the record by index. It
     * then replaces the highlighted marker at that point and centres the camera there at
     * zoomLevel. An index outside the list, for example 0 or -1 on an empty day, throws inside the
     * try, and the card stays visible without new contents.
     */
    @SuppressWarnings("deprecation")
    private void showHistoryPoint(int index) {
        locTypeLayout.setVisibility(View.VISIBLE);
        String sourceTime = null;
        try {
            TrackerLocData locData = locDataList.get(index);
            if (null != locData) {
                if (locData.getLocType() == 0) {
                    locTypeImage.setImageResource(R.drawable.loctype_gps);
                } else if (locData.getLocType() == 1) {
                    locTypeImage.setImageResource(R.drawable.loctype_agqs);
                } else if (locData.getLocType() == 2) {
                    locTypeImage.setImageResource(R.drawable.loctype_wifi);
                } else if (locData.getLocType() == 3) {
                    locTypeImage.setImageResource(R.drawable.loctype_wifi_correction);
                } else {
                    locTypeImage.setImageResource(R.drawable.loctype_agqs);
                }
                // 20140321120956值是固定的，分别对应时间里面如下位置 0-1 2-3 4-5 6-7 8-9 10-11
                // 20-14/「03」-「21」 「12」:「09」:「56」

                if (!TextUtils.isEmpty(locData.time)) {

                    sourceTime = "20" + locData.time.substring(0, 2) + "-"
                            + locData.time.substring(2, 4) + "-"
                            + locData.time.substring(4, 6) + " "
                            + locData.time.substring(6, 8) + ":"
                            + locData.time.substring(8, 10) + ":"
                            + locData.time.substring(10, 12);
                } else {
                    sourceTime = "";
                }

                locTypeName.setText(LoveSdk.getLoveSdk().wearer.getWearerName()
                        + "   " + sourceTime);

                locTypeAddress
                        .setText(getString(R.string.history_no_locaddress));
                if (geocodeSearch == null) {
                    geocodeSearch = new GeocodeSearch(this);
                    geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
                }
                LatLonPoint latLonPoint = new LatLonPoint(
                        locData.lat,
                        locData.lon);
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50,
                        GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);

                // addHistoryMarker removes the previous highlighted marker first, so only one
                // head-image marker is on the map.
                addHistoryMarker(locData.getLatLng());

                // moveCamera jumps straight to the point with no animation, keeping the zoom the
                // user last left.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locData.getLatLng(), zoomLevel));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the highlighted marker from the walk-style layout with the head image, replacing any
     * earlier currentMarker. moveToPoint uses it when the day has a single record.
     */
    private void addCurrentMarker(LatLng latLng) {
        if (currentMarker != null) {
            currentMarker.destroy();
        }

        BitmapDescriptorFactory factory = new BitmapDescriptorFactory();
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(MapMarkerUtil
                        .converLayout2KidwalkView(this, headImage))).position(latLng).visible(true);
        currentMarker = aMap.addMarker(options);
        mapView.invalidate();
    }

    /**
     * 请求历史数据
     *
     * @param date
     */
    private void requestHistory(String date) {
        // With no network only a toast appears: no dialog, and nothing is sent. Otherwise the
        // progress dialog opens and a history request for the wearer's imei and the given date
        // string goes to SocketManager. The date string has the form built by the calendar, for
        // example "20150102000000".
        if (!SocketUtils.hasNetwork(this)) {
            Toast.makeText(this, getString(R.string.err_network),
                    Toast.LENGTH_SHORT).show();
        } else {
            showProgress();
            waitingForData = false;
            SocketManager.addTrackerHistoryGetPkg(
                    LoveSdk.getLoveSdk().wearer.imei, date);
        }
    }

    /**
     * Removes and destroys the previous highlighted marker, then adds a new one with the history
     * head-image icon. markerIcon is rebuilt each call, so headImage must already be loaded.
     */
    final void addHistoryMarker(LatLng latLng) {
        if (currentMarker != null) {
            currentMarker.remove();
            currentMarker.destroy();
        }

        markerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil
                .converHistoryLayoutGDView(this, headImage, R.drawable.history_circle_mark2));
        MarkerOptions options = new MarkerOptions().icon(markerIcon)
                .position(latLng).visible(true);
        currentMarker = aMap.addMarker(options);

    }

    /**
     * Looks up a saved address for the point, keyed by the latitude text joined to the longitude
     * text; for example 22.5 and 113.9 give the key "22.5113.9". If nothing is saved, it starts a
     * 200 metre reverse geocode and shows the info window at once without an address. If an
     * address is saved, the info window shows it, but only when a marker exists.
     */
    @SuppressWarnings("deprecation")
    final void geocodeLocation(LatLng latLng) {
        if (latLng != null) {
            // Skips lookup only when both coordinates match the fixed pair that moveToLastLocation
            // uses for a 0,0 location.
            if (latLng.latitude != 39.904983 || latLng.longitude != 116.427287) {
                String savedAddress = PreferenceUtil.getValue(this, String
                        .valueOf(latLng.latitude) + latLng.longitude, "");
                if (TextUtils.isEmpty(savedAddress)) {
                    if (geocodeSearch == null) {
                        geocodeSearch = new GeocodeSearch(this);
                        geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
                    }
                    LatLonPoint latLonPoint = new LatLonPoint(
                            latLng.latitude,
                            latLng.longitude);
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                            GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                    showMarkerInfo(savedAddress);
                } else {
                    // 判断当前界面上是否有Marker，
                    if (currentMarker != null) {
                        showMarkerInfo(savedAddress);
                    }
                }
            }

        }
    }

    /**
     * Tag 0 means the arrow points down, and toggleWalkArrow flips between 0 and 1.
     */
    final void resetWalkArrow() {
        arrowImage.setTag(0);
        arrowImage.setImageResource(R.drawable.title_arrow_down);
    }

    /**
     * A missing tag counts as 0. Tags other than 0 and 1 leave the arrow unchanged.
     */
    private void toggleWalkArrow() {
        Integer tag = (Integer) arrowImage.getTag();
        switch (tag == null ? 0 : tag) {
            case 0:
                arrowImage.setTag(1);
                arrowImage.setImageResource(R.drawable.title_arrow_up);
                break;
            case 1:
                resetWalkArrow();
                break;
            default:
                break;
        }
    }

    /**
     * Takes the head bitmap from the SDK's static map by wearer id and builds the default history
     * marker icon from it, before any marker is drawn.
     */
    private void loadHeadImage() {
        headImage = LoveSdk.mHeadImgMap
                .get(LoveSdk.getLoveSdk().wearer.getWearerId());

        markerIcon = BitmapDescriptorFactory.fromView(MapMarkerUtil
                .converHistoryLayoutGDView(this, headImage, R.drawable.history_circle_mark2));
    }

    /**
     * Reads the SDK's cached last location for this wearer's imei, replacing a 0,0 position with
     * the fixed fallback pair. With no cached entry the camera stays where it is. lastLocation
     * stays set so initLastLocation can use it next in onCreate.
     */
    private void moveToLastLocation() {
        lastLocation = LoveSdk.getLoveSdk().trackerLocs.get(LoveSdk.getLoveSdk().wearer.imei);

        if (lastLocation != null) {

            LatLng latLng;
            if (lastLocation.loc.getLat() == 0.0
                    && lastLocation.loc.getLon() == 0.0) {
                latLng = new LatLng(39.904983, 116.427287);
            } else {
                latLng = new LatLng(lastLocation.loc.getLat(), lastLocation.loc.getLon());
            }

            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        }
    }

    /**
     * The action string must match the one the history data is broadcast with; onDestroy
     * unregisters this receiver.
     */
    private void registerHistoryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.wearhistoryget");
        registerReceiver(receiver, intentFilter);
    }

    private void goFirst() {
        currentIndex = 0;
        updateNavButtons();
        showHistoryPoint(currentIndex);
    }

    private void goLast() {
        // On an empty list this gives -1, and showHistoryPoint then throws inside its own try.
        currentIndex = locDataList.size() - 1;
        updateNavButtons();
        showHistoryPoint(currentIndex);
    }

    /**
     * Clamps at the start; from index 0 the decrement gives -1, which is reset to 0.
     */
    private void goPrevious() {

        currentIndex--;
        if (currentIndex <= 0) {
            currentIndex = 0;
        }
        updateNavButtons();
        showHistoryPoint(currentIndex);
    }

    /**
     * Clamps at the end; on a five-record day, index 4 becomes 5, which is reset to 4.
     */
    private void goNext() {
        currentIndex++;
        if (currentIndex >= locDataList.size()) {
            currentIndex = locDataList.size() - 1;
        }
        updateNavButtons();
        showHistoryPoint(currentIndex);
    }

    /**
     * Index 0 disables first and previous, and index size-1 disables last and next, so a single
     * record disables all four. On an empty list size-1 is -1, so at index 0 last and next stay
     * enabled.
     */
    private void updateNavButtons() {
        if (currentIndex == 0) {
            firstButton.setEnabled(false);
            firstButton
                    .setBackgroundResource(R.drawable.history_data_before_ten_press);
            preButton.setEnabled(false);
            preButton.setBackgroundResource(R.drawable.history_data_before_press);
        } else {
            firstButton.setEnabled(true);
            firstButton
                    .setBackgroundResource(R.drawable.history_data_before_selector_ten);
            preButton.setEnabled(true);
            preButton.setBackgroundResource(R.drawable.history_data_before_selector);
        }
        if (currentIndex == (locDataList.size() - 1)) {
            lastButton.setEnabled(false);
            lastButton
                    .setBackgroundResource(R.drawable.history_data_after_ten_press);
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.history_data_after_press);
        } else {
            lastButton.setEnabled(true);
            lastButton
                    .setBackgroundResource(R.drawable.history_data_after_selector_ten);
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.history_data_after_selector);
        }
    }

    /**
     * Ends playback: gestures come back, the flag clears and the play icon returns. The walk view
     * is hidden only if an animation is still attached. The highlighted marker's info window is
     * hidden before the marker is destroyed.
     */
    final void stopWalk() {
        setMapGesturesEnabled(true);
        isWalking = false;
        bottomInterceptView.setVisibility(View.GONE);
        rightButton.setImageResource(R.drawable.history_walking_begin);
        if (walkAnimation != null) {
            walkView.clearAnimation();
            walkAnimation = null;
            setWalkViewVisibility(View.GONE);
        }

        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
            currentMarker.destroy();
        }
    }

    /**
     * Destroys every marker the map reports on screen, then each visible marker in markerList. It
     * empties markerList and locDataList but leaves currentIndex unchanged. An exception in the
     * first pass is logged, and the second pass still runs.
     */
    final void clearMarkers() {
        try {
            List<Marker> markers = aMap.getMapScreenMarkers();
            if (markers != null && !markers.isEmpty()) {
                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).destroy();
                }
            }
        } catch (Exception e) {
            com.teldalia.kt.utils.Log.e(TAG, "clearMarkList 清除marker exception");
        }
        if (markerList != null) {
            for (int i = 0; i < markerList.size(); i++) {
                if (markerList.get(i) != null && markerList.get(i).isVisible()) {
                    markerList.get(i).destroy();
                }
            }
            markerList.clear();
            com.teldalia.kt.utils.Log.i(TAG, "clearMarkList 清掉mMarketList所有标记");
        }
        if (locDataList != null)
            locDataList.clear();
        mapView.invalidate();
    }

    /**
     * currentIndex must be in range for a non-empty list. An empty list only logs, and currentData
     * keeps its earlier value.
     */
    final void updateCurrentData() {
        if (locDataList != null && !locDataList.isEmpty()) {
            currentData = locDataList.get(currentIndex);
        } else {
            com.teldalia.kt.utils.Log.i(TAG, "服务器无此当天历史数据");
        }
    }

    /**
     * Builds a new dialog on every call and queues a dismiss message 1680 ms later, whether or not
     * a reply has arrived.
     */
    private void showProgress() {
        progressDialog = new CustomProgressDialog(this)
                .createDialog(R.drawable.refresh_normal);
        progressDialog.setMessage(getString(R.string.dialog_message_history_location));

        progressDialog.show();
        scheduleDismissDialog(1680);
    }

    /**
     * Checks isShowing, so calling it after the timed dismissal or before any dialog exists does
     * nothing.
     */
    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Removes the polyline, then AMap.clear removes all overlays, markers included.
     */
    final void clearTrack() {
        if (trackLine != null) {
            trackLine.remove();
            trackLine = null;

        }
        aMap.clear();
        aMap.invalidate();

    }

    /**
     * Does nothing until currentData has been set once and records exist. It then moves the camera
     * to the first point; showHistoryPoint moves it there again and fills the card.
     */
    final void resetToFirst() {
        if (currentData != null && !locDataList.isEmpty()) {
            currentIndex = 0;
            updateCurrentData();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    currentData.getLatLng(), zoomLevel));
            showHistoryPoint(currentIndex);
        }
    }

    // 自定义InfoWindow视图
    protected View createInfoView(Marker marker) {
        // Builds the info-window view from the marker's title and snippet. Each non-blank value is
        // coloured in full and sized; a blank one shows empty text.
        View view = getLayoutInflater().inflate(R.layout.history_info_widow,
                null);
        LinearLayout backView = (LinearLayout) view
                .findViewById(R.id.line_history_info_window_bg);
        backView.setBackgroundColor(Color.TRANSPARENT);
        TextView title = (TextView) view
                .findViewById(R.id.tv_history_info_window_time);
        TextView snippet = (TextView) view
                .findViewById(R.id.tv_history_info_window_address);
        String titleValue = marker.getTitle();
        if (StringUtils.isNotBlank(titleValue)) {
            SpannableString titleText = new SpannableString(titleValue);
            titleText.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.color_blackgray_text)), 0, titleText.length(), 0);
            title.setTextSize(15f);
            title.setText(titleText);
        } else
            title.setText("");

        String snippetValue = marker.getSnippet();
        if (StringUtils.isNotBlank(snippetValue)) {
            SpannableString snippetText = new SpannableString(snippetValue);
            snippetText.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.color_blackgray_text)), 0, snippetText
                    .length(), 0);
            snippet.setTextSize(12f);
            snippet.setText(snippetText);
        } else
            snippet.setText("");
        return view;
    }

    /**
     * Adds one centred dot marker per record, in the same order as locDataList. That order lets
     * indexOfMarker results be used directly as locDataList indexes. Afterwards the navigation bar
     * is shown (0 is View.VISIBLE) when records exist, or hidden (8 is View.GONE) when none do.
     */
    void registerActionReceiver() {
        BitmapDescriptor markerIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.history_circle_mark);

        if (markerList == null) {
            markerList = new ArrayList<Marker>();
        } else {
            markerList.clear();
        }

        for (int i = 0; i < locDataList.size(); i++) {
            MarkerOptions options = new MarkerOptions().icon(markerIcon)
                    .position(locDataList.get(i).getLatLng()).anchor(0.5f, 0.5f);
            Marker marker = aMap.addMarker(options);

            markerList.add(marker);
            markerList.get(i).setVisible(true);
        }

        mapView.invalidate();
        if (locDataList.size() > 0) {
            setControlsVisibility(0);
        } else {
            setControlsVisibility(8);
        }
    }

    /**
     * 移动到点
     *
     * @param latLng
     */
    public void moveToPoint(LatLng latLng) {
        // With exactly one record it draws the walk-style marker, geocodes currentData's position
        // rather than latLng, and shows the single dot. Otherwise it hides the walk view and, only
        // during playback, jumps to the point and then animates there over 800 ms.
        // HistoryCameraCallback receives the target point.
        if (locDataList.size() == 1) {
            addCurrentMarker(latLng);
            geocodeLocation(new LatLng(currentData.getLat(),
                    currentData.getLon()));
            markerList.get(0).setVisible(true);
        } else {
            setWalkViewVisibility(View.GONE);
            if (isWalking) {
                float zoom = aMap.getCameraPosition().zoom;
                com.teldalia.kt.utils.Log.i(TAG, "startWalkandMove mZoom start" + zoom);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng),
                        800, new HistoryCameraCallback(this, latLng));
            }
        }
    }

    /**
     * 解析历史记录
     */
    protected void parseHistoryData(String response) {

        Gson gson = new Gson();
        // A parse failure, a null response object or a null list throws into the catch. In
        // that case locDataList and fullDataList are emptied and the no-data message is shown.
        try {
            TrackerLocDataResponseData data = gson.fromJson(response,
                    TrackerLocDataResponseData.class);

            // 校验服务器的数据
            for (int i = data.list.size() - 1; i >= 0; i--) {
                TrackerLocData d = data.list.get(i);
                if (d.lat == 0 && d.lon == 0) {
                    data.list.remove(i);
                }
            }

            // locDataList becomes the parsed list itself, while fullDataList holds its own copy.
            // clearMarkers empties locDataList and leaves fullDataList intact.
            locDataList = data.list;
            //保存完整的历史数据
            fullDataList.clear();
            fullDataList.addAll(data.list);
            com.teldalia.kt.utils.Log.i(TAG, "历史位置数据长度》" + locDataList.size());
            if (locDataList == null || locDataList.size() <= 0) {
                Toast.makeText(this, getString(R.string.history_no_data),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            locDataList = new ArrayList<TrackerLocData>();
            fullDataList.clear();
            Toast.makeText(this, getString(R.string.history_no_data),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 位置转换
     *
     * @param latLng
     * @return
     */
    public Point toScreenPoint(LatLng latLng) {
        // Converts through the map's current projection, so the same point gives different pixels
        // after the camera moves.
        return aMap.getProjection().toScreenLocation(latLng);
    }

    /**
     * On the first call after onCreate, a cached last location with a time sets the title from
     * that time. For example "150102..." becomes "20150102..." and then "2015-01-02", and that
     * day's history is requested. A cached location without a time runs the delayed runnable after
     * 300 ms.
     */
    protected void initLastLocation() {
        if (lastLocation != null) {
            String time = lastLocation.time;
            if (StringUtils.isNotBlank(time)) {
                time = "20" + time;
                // 透过上次位置时间，构建标题日期
                titleText.setText(String.format("%s-%s-%s", StringUtils
                        .substring(time, 0, 4), StringUtils.substring(time, 4,
                        6), StringUtils.substring(time, 6, 8)));
                // 请求历史记录
                requestHistory(DateUtil
                        .formateLastLocationTime2HistoryTime(time));

            } else {
                new Handler().postDelayed(new HistoryPopupDelayRunnable(this),
                        300);
            }

            // Clearing the field means only the first call uses the cached location. Later title
            // or arrow taps take the 30 ms popup runnable path.
            lastLocation = null;
        } else {
            new Handler().postDelayed(new HistoryPopupRunnable(this), 30);

        }
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // Reads the zoom from the map rather than the argument, so later jumps keep the user's
        // zoom.
        zoomLevel = aMap.getCameraPosition().zoom;
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id. Ids not listed fall through with no action.
        int id = v.getId();
        if (id == R.id.ivTitleBtnRightButton) {
            // 历史数据回放
            if (locDataList != null && !locDataList.isEmpty()) {
                // Pressing play at the last index restarts from index 0.
                isWalking = !isWalking;
                if (isWalking) {
                    //如果到最后
                    if (currentIndex == locDataList.size() - 1) {
                        currentIndex = 0;
                    }
                    updateCurrentData();
                    rightButton
                            .setImageResource(R.drawable.history_walking_stop);
                    // Gestures lock and movement start only when neither coordinate matches the
                    // fixed pair. The intercept overlay appears even when that step is skipped.
                    if (currentData.getLat() != 39.904983
                            && currentData.getLon() != 116.427287) {
                        setMapGesturesEnabled(false);
                        moveToPoint(currentData.getLatLng());
                    }

                    bottomInterceptView.setVisibility(View.VISIBLE);
                } else {
                    setMapGesturesEnabled(true);
                    rightButton
                            .setImageResource(R.drawable.history_walking_begin);
                    bottomInterceptView.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(this, getString(R.string.history_no_data),
                        Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.ivTitleName || id == R.id.img_arrow) {
            // Flips the arrow and then runs initLastLocation, which either requests history or
            // runs a delayed runnable.
            toggleWalkArrow();

            // 请求历史记录
            initLastLocation();

        } else if (id == R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (id == R.id.id_last_month) {
            calendarView.showLastMonth();
            yearMonthText.setText(calendarView.getYearAndmonth());

        } else if (id == R.id.id_next_month) {
            calendarView.showNextMonth();
            yearMonthText.setText(calendarView.getYearAndmonth());
        } else if (id == R.id.loc_loctype_dele) {
            // Only hides the card; the highlighted marker and currentIndex stay as they were.
            locTypeLayout.setVisibility(View.GONE);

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the map must exist before moveToLastLocation moves its camera.
        // moveToLastLocation must store lastLocation before initLastLocation reads and clears it.
        // The receiver is registered after initLastLocation may already have sent a request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_location);
        initMap(savedInstanceState);
        initViews();
        loadHeadImage();
        moveToLastLocation();
        initLastLocation();
        registerHistoryReceiver();
        // The activity is added to AppUtils.activityS here and removed again in onDestroy.
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and forwards destruction to the MapView.
        unregisterReceiver(receiver);
        mapView.onDestroy();
        AppUtils.activityS.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView needs the pause event forwarded. The analytics page end here matches the
        // page start in onResume.
        mapView.onPause();
        /**
         * 设置页面统计
         */
        MobclickAgent.onPageEnd("HL");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the MapView and starts the analytics page that onPause ends.
        mapView.onResume();
        /**
         * 设置页面统计
         */
        MobclickAgent.onPageStart("HL");
        MobclickAgent.onResume(this);
    }


    /**
     * 日期选择
     */
    private class DateSelectListener implements MyCalendarView.OnItemClickListener {

        /**
         * Closes the popup, shows the date as yyyy-MM-dd and requests that day with zeroed time;
         * for example the 2nd of January 2015 becomes "20150102000000".
         */
        @Override
        public void OnItemClick(Date date) {
            calendarPopup.dismiss();
            HistoryLocationActivity.this.titleText.setText(DateFormatUtils.format(date, "yyyy-MM-dd"));
            String selDateStr = DateFormatUtils.format(date, "yyyyMMdd000000");
            HistoryLocationActivity.this.requestHistory(selDateStr);
            // Resets zoom so the first camera jump on the new day uses the default level.
            zoomLevel = 13;

        }

    }

}
