/*
 * Map helper for tracked wearers built on the AMap SDK. It holds two lists: wearers, taken from
 * LoveSdk at construction or set later, and trackerDataList, which setTrackerDataList must fill.
 * Lookups by IMEI return "" or a negative index until trackerDataList is non-empty. requestAddress
 * starts an asynchronous reverse geocode. Its result arrives in onRegeocodeSearched, which stores
 * the formatted address and sends the "com.teldalia.kt.regeocode" broadcast, so callers read
 * getAddress after that broadcast. Colored accuracy circles and head-image markers are also built
 * here.
 */
package com.teldalia.kt.utils;

import android.content.Context;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;

import java.util.ArrayList;
import java.util.List;

public class LocationAMapUtil implements GeocodeSearch.OnGeocodeSearchListener {

	private GeocodeSearch geocodeSearch;
	private boolean ready = false;
	/**
	 * Starts empty, so IMEI lookups return -2 or "" until setTrackerDataList is called.
	 */
	private List<TrackerLeastData> trackerDataList = new ArrayList<TrackerLeastData>();
	private List<Wearer> wearers = new ArrayList<Wearer>();
	private Context context;
	public String address;

	/**
	 * wearers keeps its empty default unless LoveSdk already has a non-empty wearer list, which is
	 * shared by reference.
	 */
	public LocationAMapUtil(Context context) {
		this.context = context;
		if (LoveSdk.getLoveSdk().trackerData != null) {
			if (LoveSdk.getLoveSdk().trackerData.mWearers != null
					&& LoveSdk.getLoveSdk().trackerData.mWearers.size() > 0) {
				wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
			}
		}
	}

	/**
	 * 计算两点之间的距离
	 */
	public float calculateDistance(LatLng fistPoint, LatLng secondPoint) {
		// Straight-line distance in meters between the two points.
		return AMapUtils.calculateLineDistance(fistPoint, secondPoint);
	}

	/**
	 * 判断Imei是否在集合里边
	 * 
	 * @return 在集合中的位置，不在返回-1，集合为空返回-2
	 */
	public int indexOfImei(String imei) {
		// A null or empty list returns -2, kept apart from -1 for a full list without the IMEI;
		// for example, three entries with no match give -1.
		if (trackerDataList != null && trackerDataList.size() > 0) {
			for (int i = 0; i < trackerDataList.size(); i++) {
				if (imei.equals(trackerDataList.get(i).imei)) {
					return i;
				}
			}
			return -1;
		}
		return -2;
	}

	/**
	 * 设置地图上面的圆
	 * 
	 * @param mLatLng
	 *            设备的经纬度
	 * @param index
	 *            定位的类型
	 * @param locationRgnRadius
	 *            定位的范围
	 * @return 设置地图上面的圆形
	 */
	public CircleOptions buildCircleOptions(LatLng mLatLng, int index,
			float locationRgnRadius) {
		// index picks the locating type from these four-entry arrays, so only 0 to 3 are valid and
		// anything else throws ArrayIndexOutOfBoundsException; indices 2 and 3 share the wifi fill
		// color.
		int[] circleFillColors = new int[] { R.color.loc_circle_gps,
				R.color.loc_circle_agps, R.color.loc_circle_wifi,
				R.color.loc_circle_wifi };
		int[] circleStrokeColors = new int[] { R.color.loc_line_gps,
				R.color.loc_line_agps, R.color.loc_line_wifi,
				R.color.loc_circle_wifi };

		CircleOptions op = new CircleOptions();

		// 圆形中心
		op.center(mLatLng);
		// 圆形线粗细
		op.strokeWidth(1);
		// 圆形半径
		op.radius(locationRgnRadius);
		op.strokeColor(context.getResources().getColor(
				circleStrokeColors[index]));
		op.fillColor(context.getResources().getColor(circleFillColors[index]));

		return op;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * 通过地图的api去获取地址
	 */
	public void requestAddress(LatLonPoint latLonPoint) {
		// A new GeocodeSearch is made per call with this object as its listener, so each result
		// comes back through onRegeocodeSearched.
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(this);

		// Searches within 200 meters of the point, treating it as AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);

		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		// 1000 is AMap's success code; any other code or a missing address leaves the previous
		// address untouched and sends no broadcast.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress();
				if (result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					setAddress(address);
					// The broadcast carries no data, and receivers fetch the text through
					// getAddress.
					SendBroadcasts.sendBoastcasts("com.teldalia.kt.regeocode",
							context, "", "", "");
				}
			}
		}
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 设置人员列表
	 */
	public void setWearers(List<Wearer> wearers2) {
		// A null or empty list is ignored, and the previous wearers stay in place.
		if (wearers2 != null && wearers2.size() > 0) {
			wearers = wearers2;
		}
	}

	/**
	 * 创建人员列表地图上面的图片
	 */
	public BitmapDescriptor createHeadMarker() {
		// Looks up the current LoveSdk wearer's head image by wearer id and renders it through a
		// layout view into a marker bitmap.
		return BitmapDescriptorFactory.fromView(MapMarkerUtil.converLayoutGDView(
				context, LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().wearer
						.getWearerId())));
	}

	/**
	 * 通过Imei获取人员名称
	 */
	public String getWearerNameByImei(String imei) {
		String name = "";
		if (trackerDataList != null && trackerDataList.size() > 0) {
			for (int i = 0; i < trackerDataList.size(); i++) {
				// The match is made against wearers only; trackerDataList just has to be
				// non-empty, and the first wearer with an equal IMEI gives the name.
				for (int j = 0; j < wearers.size(); j++) {
					if (imei.equals(wearers.get(j).imei)) {
						name = wearers.get(j).getWearerName();
						return name;
					}
				}
			}
		}
		return name;
	}

	/**
	 * 设置设备列表，为空时从LoveSdk获取
	 */
	public void setTrackerDataList(
			List<TrackerLeastData> trackeTrackerLeastDatas) {
		// A null or empty argument falls back to LoveSdk's tracker locations, so trackerDataList
		// is always replaced here.
		if (trackeTrackerLeastDatas != null
				&& trackeTrackerLeastDatas.size() > 0) {
			trackerDataList = trackeTrackerLeastDatas;
		} else {
			trackerDataList = LoveSdk.getLoveSdk().getTrackerLocs();
		}
	}

	/**
	 * 通过Imei获取Mobile号码
	 */
	public String getMobileByImei(String imei) {

		String mobile = "";
		if (trackerDataList != null && trackerDataList.size() > 0) {
			for (int i = 0; i < trackerDataList.size(); i++) {
				// Same search as getWearerNameByImei, returning the matched wearer's mobile field,
				// or "" when there is no match or the tracker list is empty.
				for (int j = 0; j < wearers.size(); j++) {
					if (imei.equals(wearers.get(j).imei)) {
						mobile = wearers.get(j).mobile;
						return mobile;
					}
				}
			}
		}
		return mobile;
	}
}
