/*
 * Holds one alert log entry for a device, keyed by IMEI, with a numeric code, a subcode and text
 * content.
 */
package com.teldalia.kt.loc.data;

import com.teldalia.kt.loc.LoveSdk;

public class LocAlertLogData {
	public long id;
	public String imei;
	public long wearerId;
	public long lastUpdatedTime;
	public String msg;
	public int type;
	public String pushFrom;
	public String time;
	public String tldTime;
	public String locationTimeUpdate;
	public int result;
	public int alertMsgCode;
	public int alertMsgSubcode; 
	public String content;
	public long memberId;

	public LocAlertLogData() {

	}
	/**
	 * Resolves wearerId by passing the IMEI to the shared LoveSdk instance. The time argument goes
	 * into tldTime, not into the time field.
	 */
	public LocAlertLogData(String imei, String time, String content, int mainStatus, int partStatus){
		this.imei = imei;
		wearerId = Long.valueOf(LoveSdk.getLoveSdk().getIdByImei(imei));
		this.tldTime = time;
		this.content = content;
		alertMsgCode = mainStatus;
		alertMsgSubcode = partStatus;
	}

	/**
	 * The MainStatus and PartStatus accessors read and write alertMsgCode and alertMsgSubcode, and
	 * getTime and setTime use tldTime.
	 */
	public int getMainStatus() {
		return alertMsgCode;
	}

	public int getPartStatus() {
		return alertMsgSubcode;
	}

	public String getTime() {
		return tldTime;
	}

	public void setMainStatus(int mainStatus) {
		this.alertMsgCode = mainStatus;
	}

	public void setPartStatus(int partStatus) {
		this.alertMsgSubcode = partStatus;
	}

	public void setTime(String time) {
		this.tldTime = time;
	}
}
