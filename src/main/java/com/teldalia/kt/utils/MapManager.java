/*
 * Initializes a map SDK and applies one fixed setup of map type, my-location layer, zoom, scroll
 * and compass settings to a map view, for either AMap 2D or Google Maps. Each constructor
 * initializes one SDK and prints any failure instead of rethrowing it, so the one-argument
 * constructor pairs with initMapView and the two-argument one with initGoogleMap.
 */
package com.teldalia.kt.utils;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.UiSettings;
import com.google.android.gms.maps.GoogleMap;

/**
 * @Description 地图管理类
 */
public class MapManager {

	public MapManager(Context context) {
		try {
			MapsInitializer.initialize(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passing false still initializes Google Maps; the boolean only selects this overload.
	 */
	public MapManager(Context context, boolean isgoogle) {
		try {
			com.google.android.gms.maps.MapsInitializer.initialize(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * type goes straight to setMapType, so it must be one of AMap's map-type constants; zoom
	 * buttons and compass are hidden while zoom and scroll gestures stay on.
	 */
	public AMap initMapView(MapView mapView, int type, boolean isMyLocationEnabled) {
		AMap mAMap = mapView.getMap();
		mAMap.setMapType(type); // 设置地图模式
		mAMap.setMyLocationEnabled(isMyLocationEnabled); // 显示定位请求到自己的位置按钮
		UiSettings mUiSettings = mAMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);// 不显示缩放控件
		mUiSettings.setZoomGesturesEnabled(true);// 可手势缩放
		mUiSettings.setScrollGesturesEnabled(true);// 可手势拖动
		mUiSettings.setCompassEnabled(false);// 不显示指南针
		return mAMap;
	}
	
	/**
	 * Same setup as initMapView through the Google Maps classes, plus rotate and tilt gestures,
	 * which initMapView does not set.
	 */
	public GoogleMap initGoogleMap(com.google.android.gms.maps.MapView mapView, int type, boolean isMyLocationEnabled){
		GoogleMap mAMap = mapView.getMap();
		mAMap.setMapType(type); // 设置地图模式
		mAMap.setMyLocationEnabled(isMyLocationEnabled); // 显示定位请求到自己的位置按钮
		com.google.android.gms.maps.UiSettings mUiSettings = mAMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);// 不显示缩放控件
		mUiSettings.setZoomGesturesEnabled(true);// 可手势缩放
		mUiSettings.setScrollGesturesEnabled(true);// 可手势拖动
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setRotateGesturesEnabled(true);//是否可旋转
		mUiSettings.setTiltGesturesEnabled(true); // 可手势倾斜
		return mAMap;
	}

}
