/*
 * Holds one alert area for a device: identifiers, a name, an enabled flag and an outline stored in
 * cors as a list of coordinate pairs. cors2GeoList turns those pairs into AMap DPoint objects.
 * Each constructor fills a different subset of fields, and geometries, wearerId, id, type and lut
 * are set by none of them.
 */
package com.teldalia.kt.loc.data;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.List;

public class AlertArea {

	public List<Geometries> geometries;
	public String imei;
	public String name;
	public String wearerId;
	public String id;
	public int type;
	public List<List<Double>> cors;
	public String lut;
	/**
	 * Stays false unless the six-argument constructor sets it.
	 */
	public boolean enabled = false;
	public String wearID;
	public String areaID;

	public AlertArea(String imei, String name, String wearID, String areaID, List<List<Double>> cors){
		this.imei = imei;
		this.name = name;
		this.cors = cors;
		this.wearID = wearID;
		this.areaID = areaID;
	}
	public AlertArea(String imei, String name, String wearID, String areaID, List<List<Double>> cors, boolean enabled){
		this.imei = imei;
		this.name = name;
		this.cors = cors;
		this.wearID = wearID;
		this.areaID = areaID;
		this.enabled = enabled;
	}
	public AlertArea(String name, String wearID, String areaID, List<List<Double>> cors){
		this.name = name;
		this.cors = cors;
		this.wearID = wearID;
		this.areaID = areaID;
	}
	
	
	public AlertArea(List<List<Double>> cors) {
		this.cors = cors;
	}
	public AlertArea(String imei, String areaID) {
		this.imei = imei;
		this.areaID = areaID;
	}

	/**
	 * Passes the second element of each pair as DPoint's first argument and the first element as
	 * its second, scaling each by 1,000,000 and truncating to int. For example, [120.5, 30.25]
	 * gives DPoint(30250000, 120500000). cors must be non-null and each pair must hold at least
	 * two entries; an empty cors yields an empty list.
	 */
	public List<DPoint> cors2GeoList() {
		List<DPoint> corsList = new ArrayList<DPoint>();

		for(int i = 0; i < cors.size(); ++i) {
			List<Double> corInfo = cors.get(i);
			DPoint dpoint = new DPoint((int)(corInfo.get(1) * 1000000), (int)(corInfo.get(0) * 1000000));
			corsList.add(dpoint);
		}

		return corsList;
	}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing AlertArea.
	 */
	public class Geometries {
		public String shape;
		public List<List<Double>> coordinates;
	}
	
	public List<List<Double>> getCors() {
		if(cors == null) {
			return null;
		}
		return cors;
	}
	
	public void setCors(List<List<Double>> cors) {
		this.cors = cors;
	}
}
