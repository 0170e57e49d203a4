/*
 * Holds home and school alert settings for a wearer: coordinates, addresses, times and a switcher
 * value, with LatLng copies built for map use. Each constructor fills a different subset of
 * fields, and the fields it skips stay null or zero.
 */
package com.teldalia.kt.loc.data;

import com.amap.api.maps2d.model.LatLng;

public class LocationAlert {
	public int status;
	public int deviation;
	public String wearID;
	public String imei;
	public String jxtxID1;
	public double homeLat;
	public double homeLon;
	public double schoolLat;
	public double schoolLon;
	public String noticeTrigger;
	public String homeAddresss;
	public String inHomeTime;    //家返回时间
	public String outSchoolTime;
	public String schoolAddress; //学校地址
	public String inSchoolTime;//到校时间
	public int switcher;
	public String lastUpdateTime;
	public String jxtxID2;
	public LatLng homeLatLng;
	public LatLng schoolLatLng;

	/**
	 * School-only form; the home fields and homeLatLng stay unset.
	 */
	public LocationAlert(double schoolLat, double schoolLon, String schoolAddress, String inSchoolTime, String outSchoolTime) {
		this.schoolLat = schoolLat;
		this.schoolLon = schoolLon;
		this.schoolAddress = schoolAddress;
		this.inSchoolTime = inSchoolTime;
		this.outSchoolTime = outSchoolTime;
		
		// The LatLng is built once here from the coordinates, so later writes to schoolLat or
		// schoolLon don't update it.
		schoolLatLng = new LatLng(this.schoolLat, this.schoolLon);
	}

	/**
	 * invalid is stored in noticeTrigger and homeTime in inHomeTime, while satrtTime and endTime
	 * go to inSchoolTime and outSchoolTime.
	 */
	public LocationAlert(String wearID, String imei, double homeLat, double homeLon, double schoolLat, double schoolLon, String invalid,
			String homeAddress, String homeTime,String schoolAddress, String satrtTime, String endTime, int switcher) {
		
		this.wearID = wearID;
		this.imei = imei;
		this.homeLat = homeLat;
		this.homeLon = homeLon;
		this.schoolLat = schoolLat;
		this.schoolLon = schoolLon;
		this.noticeTrigger = invalid;
		this.homeAddresss = homeAddress;
		this.inHomeTime = homeTime;
		this.schoolAddress = schoolAddress;
		this.inSchoolTime = satrtTime;
		this.outSchoolTime = endTime;
		this.switcher = switcher;
		
		this.homeLatLng = new LatLng(this.homeLat, this.homeLon);
		this.schoolLatLng = new LatLng(this.schoolLat, this.schoolLon);
	}

	/**
	 * Home-only form: wearID1 goes to jxtxID1 and wearID2 to the wearID field, while the school
	 * fields and schoolLatLng stay unset.
	 */
	public LocationAlert(String wearID1, String wearID2, String imei, double homeLat, double homeLon, String address,
			String startTime, int switcher, String wearID) {
		
		this.wearID = wearID2;
		this.imei = imei;
		this.jxtxID1 = wearID1;
		this.homeLat = homeLat;
		this.homeLon = homeLon;
		this.homeAddresss = address;
		this.inHomeTime = startTime;
		this.switcher = switcher;
		this.homeLatLng = new LatLng(this.homeLat, this.homeLon);
	}

	/**
	 * Changes only the address text; homeLatLng and the coordinates keep the values they were
	 * built with.
	 */
	public void setHomeAddress(String address) {  //设置家的地址
		this.homeAddresss = address;
	}

	public void setSchoolAddress(String address) {	//设置学校的地址
		this.schoolAddress = address;
	}
}
