/*
 * A serializable record that pairs an IMEI and a time string with a LocationAlertUtil.logType
 * value.
 */
package com.teldalia.kt.loc.data;

import com.teldalia.kt.utils.LocationAlertUtil;

import java.io.Serializable;

public class LocationAlertLogType implements Serializable{
	
	/**
	 * Fixed at 1, so serialized instances stay readable as long as the field set remains
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String imei;
	private String time;
	private LocationAlertUtil.logType logType;
	
	public String getImei() {
		return imei;
	}
	public LocationAlertUtil.logType getLogType() {
		return logType;
	}
	public String getTime() {
		return time;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setLogType(LocationAlertUtil.logType logType) {
		this.logType = logType;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
		
}
