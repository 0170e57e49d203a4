/*
 * Gets the device position from the platform LocationManager, using both GPS and network
 * providers, and reverse-geocodes it through the Google Geocoding web service, keeping coordinates
 * and address in static fields shared by all instances. The constructor registers locationListener
 * for updates; finishLocation unregisters it, stores the coordinates and starts
 * GetLocAddressThread, which calls loadGoogleLocation over HTTP and hands the text to
 * broadcastAddress. isBetterLocation ranks two fixes by age, accuracy and provider.
 * GetAddressThread is a separate path that uses the platform Geocoder, fills addresses and posts
 * msgAddress to handler.
 */
package com.teldalia.kt.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationMobileGMapUtil {
	private Context context;
	private LocationManager locationManager;
	boolean needLocation = true;
	int msgLocation = 1;
	private int locationRetries = 0;
	int msgAddress = 2;
	List<Address> addresses = new ArrayList<Address>();

	/**
	 * Two minutes in milliseconds, 120000, matching the millisecond values of Location.getTime.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	public static String urlGeocode = "https://maps.googleapis.com/maps/api/geocode/json?";
	private static String addressName;
	static double mMobileLat;
	static double mMobileLng;
	private static LatLng mMobileLatLng;
	Location lastLocation = null;
	LocationListener locationListener = new GMapLocationListener(this);
	public Handler handler = new GMapHandler(this);

	public LocationMobileGMapUtil(Context context) {
		this.context = context;
		// Fixed default, so getLatLng returns a non-null point before any fix has arrived.
		mMobileLatLng = new LatLng(39.904983, 116.427287);
		requestLocationUpdates();
	}

	/**
	 * 开始定位
	 */
	@SuppressLint("InlinedApi")
	private void requestLocationUpdates() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Both providers report to the same listener with zero minimum time and distance, so every
		// fix is delivered until finishLocation calls removeUpdates.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	}

	public class LocGMapMobileThread implements Runnable {
		@Override
		public void run() {
			try {
				// Example: the run that finds 5 retries resets the count to 0 instead of
				// registering again, so at most five registrations per cycle.
				if (needLocation && locationRetries < 5) {
					locationRetries++;
					requestLocationUpdates();
				} else {
					locationRetries = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class GetAddressThread implements Runnable {
		private double latitude, longitude;

		public GetAddressThread(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		public void run() {
			try {
				Geocoder gc = new Geocoder(context);
				// The list is replaced by Geocoder's result, which may be null or empty; only a
				// nonempty result posts msgAddress, and getFromLocation blocks on I/O, hence the
				// separate thread.
				addresses = new ArrayList<Address>();
				addresses.clear();
				addresses = gc.getFromLocation(latitude, longitude, 1);
				if (addresses != null && addresses.size() > 0) {
					handler.sendEmptyMessage(msgAddress);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void finishLocation() {
		// Unregistered first so later fixes cannot overwrite the coordinates while the address is
		// fetched.
		locationManager.removeUpdates(locationListener);
		mMobileLatLng = new LatLng(mMobileLat, mMobileLng);
		new Thread(new GetLocAddressThread(mMobileLat, mMobileLng, "LocationMobileGMapUtil")).start();
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.locmobile", context);
	}

	/**
	 * Determines whether one Location reading is better than the current Location fix.
	 * 
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new one
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		// With no current fix, any new fix wins.
		if (currentBestLocation != null) {

			// Example: a new fix at 130000 ms against a current one at 0 gives 130000 > 120000, so
			// the new fix wins whatever its accuracy.
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			if (isSignificantlyNewer) {
				return true;
			} else if (isSignificantlyOlder) {
				return false;
			} else {
				// Accuracy is a radius in meters, so smaller is better; new 30 against current 250
				// gives -220 and wins, while new 260 against 50 gives 210, above 200, so even a
				// newer fix from the same provider loses. The int cast truncates, so 10.7 against
				// 10.2 gives 0, neither more nor less accurate.
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				boolean isFromSameProvider = stringEquals(location.getProvider(), currentBestLocation.getProvider());

				if (isMoreAccurate) {
					return true;
				} else if (isNewer && !isLessAccurate) {
					return true;
				} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
					return true;
				}
				return false;
			}
		}
		return true;
	}

	private boolean stringEquals(String a, String b) {
		// Null-safe equality; two null providers count as equal.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 获取具体地址
	 * 
	 * @return
	 */
	public static String getAddress() {
		return addressName != null ? addressName : null;
	}

	/**
	 * 获取Latlng
	 * 
	 * @return
	 */
	public static LatLng getLatLng() {
		// Zero in either coordinate means no fix yet, so the previous or default point is
		// returned.
		if (mMobileLat != 0 && mMobileLng != 0) {
			mMobileLatLng = new LatLng(mMobileLat, mMobileLng);
		}
		return mMobileLatLng;
	}

	// google map地址解析
	/**
	 * 通过网络地址获得位置信息
	 * 
	 * @param latLng
	 * @return
	 */
	public static String loadGoogleLocation(LatLng latLng) {
		String addressText = null;
		if (latLng == null) {
			return null;
		}
		// Coordinates are formatted with Java's default double text, for example
		// latlng=39.9,116.4.
		String GOOGLE_REV_GEOCODER_URL = urlGeocode + "latlng=" + latLng.latitude
				+ "," + latLng.longitude + "&sensor=true";
		HttpURLConnection urlConn = null;
		try {
			URL url = new URL(GOOGLE_REV_GEOCODER_URL);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(60000);
			urlConn.setRequestMethod("GET");
			// Results: a non-200 response returns the literal "wrong location", any exception
			// returns "", and an empty results array throws at index 0 and so also returns "".
			if (urlConn.getResponseCode() == 200) {
				InputStream is = urlConn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int read = 0;
				// Bytes are collected in a growable buffer starting at 50 and decoded as UTF-8
				// once, so multibyte characters are never split.
				while ((read = bis.read()) != -1) {
					baf.append((byte) read);
				}
				bis.close();
				String jsonText = EncodingUtils.getString(baf.toByteArray(), "UTF-8");
				JSONObject jo = new JSONObject(jsonText);
				JSONArray ja = jo.getJSONArray("results");
				// opt returns null when the first result has no formatted_address, so the method
				// can also return null.
				addressText = (String) ja.getJSONObject(0).opt("formatted_address");
				if (addressText != null && !addressText.equals("")) {
					Log.i("location", "去指定网站加载位置数据   addressText== " + addressText);
				} else {
					Log.i("location", "去指定网站加载位置数据   addressText== null");
				}
			} else {
				addressText = "wrong location";
			}
		} catch (Exception e) {
			e.printStackTrace();
			addressText = "";
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return addressText;
	}

	/**
	 * Runs on a new thread because loadGoogleLocation performs blocking network I/O.
	 */
	public void fetchAddress(double lat, double lng, String latlngComeFrom) {
		new Thread(new GetLocAddressThread(lat, lng, latlngComeFrom)).start();
	}

	public class GetLocAddressThread implements Runnable {
		private double latitude, longitude;
		/**
		 * Default caller label, replaced by the constructor argument.
		 */
		private String latlngComeFrom = "LocationGMapActivity";// 调用方

		public GetLocAddressThread(double latitude, double longitude, String latlngComeFrom) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.latlngComeFrom = latlngComeFrom;
		}

		@Override
		public void run() {
			try {
				broadcastAddress(loadGoogleLocation(new LatLng(latitude, longitude)), latlngComeFrom);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存位置地址并发送广播
	 * 
	 * @param value
	 * @param source
	 */
	public void broadcastAddress(String value, String source) {
		// The value may be an address, null, "" or "wrong location", depending on how
		// loadGoogleLocation ended; it is stored before the broadcast goes out.
		addressName = value;
		SendBroadcasts.sendBoastcasts("com.teldalia.kt.mobileaddress", context, source, "");
	}
}
