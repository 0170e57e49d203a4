/*
 * Gets the device position once through the AMap location client, then reverse-geocodes it to a
 * formatted address with GeocodeSearch, keeping coordinates and address in static fields that the
 * static getters read. The constructor starts LocMobileThread, which calls startLocation;
 * mAMapLocationListener stores a nonzero fix and posts msgLocation to handler, or on an error
 * destroys the client and starts a new LocMobileThread. finishLocation fixes the coordinates,
 * starts GetAddressThread, broadcasts the location action and destroys the client, and the geocode
 * listener stores the address and posts msgAddress. The static state is shared by every instance,
 * so a later instance overwrites earlier results.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class LocationMobileAMapUtil {
	private Context context;
	/**
	 * Static alias of the current client, so the static stopMobileLocation can destroy it without
	 * an instance; startLocation points both client fields at the same object.
	 */
	private static AMapLocationClient mLocationManagerProxy;
	private AMapLocationClient locationClient;
	static String addressName;

	private static mAMapLocationListener mListener;
	private GeocodeSearch geocodeSearch;
	/**
	 * Set to false once a usable fix arrives and back to true on any failure; LocMobileThread
	 * starts a new request only while it is true.
	 */
	private boolean needLocation = true;
	private boolean needGeocode = true;
	int msgLocation = 1;
	/**
	 * Counts location attempts; the run that finds it at 5 resets it to 0 instead of starting
	 * another request.
	 */
	private int locationRetries = 0;
	int msgAddress = 2;
	private int geocodeRetries = 0;
	private static double mMobileLat;
	private static double mMobileLng;
	private static LatLng mMobileLatLng;
	String source = "LocationMobileAMapUtil";// 调用方
	public Handler handler = new AMapHandler(this);

	public LocationMobileAMapUtil(Context context) {
		this.context = context;
		// Fixed default, so getLatLng returns a non-null point before any fix has arrived.
		mMobileLatLng = new LatLng(39.904983, 116.427287);
		new Thread(new LocMobileThread()).start();
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// Each attempt builds a new client; the error path in onLocationChanged destroys the
		// previous one before the retry thread calls this again.
		mLocationManagerProxy = locationClient = new AMapLocationClient(context.getApplicationContext());
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置高精度定位模式
		// In once mode the listener gets a single result per start, so a retry needs a fresh
		// startLocation call.
		locationOption.setOnceLocation(true); // 设置只定位一次
		mLocationManagerProxy.setLocationListener(new mAMapLocationListener());
		mLocationManagerProxy.setLocationOption(locationOption);
		mLocationManagerProxy.startLocation();
	}

	/**
	 * 通过LatLonPoint获取地址
	 * 
	 * @param point
	 */
	private void requestAddress(LatLonPoint point, String source) {
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(new mOnGeocodeSearchListener());
		// Search radius 50 in AMap coordinates; the result comes back on
		// mOnGeocodeSearchListener.onRegeocodeSearched.
		RegeocodeQuery Q = new RegeocodeQuery(point, 50, "autonavi");
		geocodeSearch.getFromLocationAsyn(Q);
	}

	public class LocMobileThread implements Runnable {
		@Override
		public void run() {
			try {
				// Example: with 4 retries this run raises the count to 5 and starts; if that fix
				// also fails, the next run finds 5, resets to 0 and stops, so at most five
				// attempts per cycle.
				if (needLocation && locationRetries < 5) {
					locationRetries++;
					startLocation();
				} else {
					locationRetries = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class GetAddressThread implements Runnable {
		@Override
		public void run() {
			try {
				if (needGeocode && geocodeRetries < 5) {// 最多尝试5次
					geocodeRetries++;
					// Reads the static coordinates written by the location listener, so it must
					// run after a fix has been stored.
					requestAddress(new LatLonPoint(mMobileLat, mMobileLng), source);
				} else {
					geocodeRetries = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 完成定位
	 */
	final void finishLocation() {
		// The coordinates are frozen first, then the geocode thread and broadcast start; the
		// client is destroyed last because a once-mode request sends no more callbacks.
		mMobileLatLng = new LatLng(mMobileLat, mMobileLng);
		new Thread(new GetAddressThread()).start();
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.locmobile", context);
		mListener = null;
		destroyLocationClient();
	}

	private void destroyLocationClient() {
		if (locationClient != null) {
			locationClient.onDestroy();
			// Clears the static alias only if it still points at this instance's client, so a
			// newer client created by another instance is not dropped.
			if (mLocationManagerProxy == locationClient) {
				mLocationManagerProxy = null;
			}
			locationClient = null;
		}
	}

	/**
	 * 获取具体地址
	 * 
	 * @return
	 */
	public static String getAddress() {
		// Null until a reverse geocode or broadcastAddress has stored an address.
		return addressName != null ? addressName : null;
	}

	/**
	 * 获取Latlng
	 * 
	 * @return
	 */
	public static LatLng getLatLng() {
		// Zero in either coordinate means no fix yet; for example latitude 0 with longitude 116
		// keeps the previous point.
		if (mMobileLat != 0 && mMobileLng != 0) {
			mMobileLatLng = new LatLng(mMobileLat, mMobileLng);
		}
		return mMobileLatLng;
	}

	/**
	 * 保存位置地址并发送广播
	 * 
	 * @param value
	 * @param source
	 */
	public void broadcastAddress(String value, String source) {
		addressName = value;
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.mobileaddress", context, source, "");
	}

	/**
	 * 停止定位
	 */
	public static void stopMobileLocation() {
		mListener = null;

		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.onDestroy();
		}
		mLocationManagerProxy = null;
	}

	public class mAMapLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation location) {
			// Error code 0 is success; a fix with a zero coordinate counts as unusable, so nothing
			// is stored or posted and the flag returns to true.
			if (location != null && location.getErrorCode() == 0) {
				needLocation = false;
				if (location.getLatitude() != 0 && location.getLongitude() != 0) {
					mMobileLat = location.getLatitude();
					mMobileLng = location.getLongitude();
					handler.sendEmptyMessage(msgLocation);
				} else {
					needLocation = true;
				}
			} else {
				// A null result or nonzero error code destroys the client before LocMobileThread
				// builds another, subject to the five-attempt limit.
				needLocation = true;
				destroyLocationClient();
				new Thread(new LocMobileThread()).start();
			}

		}
	}

	public class mOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Only result code 1000 is treated as success; any other code or a missing formatted
			// address leaves needGeocode true for a later GetAddressThread run.
			if (rCode == 1000) {

				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					needGeocode = false;
					if (result.getRegeocodeAddress().getFormatAddress() != null) {
						addressName = result.getRegeocodeAddress().getFormatAddress();
						handler.sendEmptyMessage(msgAddress);
						Log.e("AdCode", "AdCode----->" + result.getRegeocodeAddress().getAdCode());
						Log.e("CityCode", "CityCode----->" + result.getRegeocodeAddress().getCityCode());
					}
				} else {
					needGeocode = true;
				}
			} else {
				needGeocode = true;
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

		}
	}
}
