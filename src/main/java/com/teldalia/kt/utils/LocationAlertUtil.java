/*
 * Turns each tracker location report into a school-day status (on the way to school, arrived,
 * late, on the way home, home) and raises an alert only the first time a status appears that day.
 * checkLocationAlertLocation drives the flow: it checks the report is from today and that the
 * alert covers today, prunes stored entries from other days, combines getLocationStatus and
 * getTimeStatus through getLogType, then hands the result to saveLogType. A per-device log sits in
 * the "localert" SharedPreferences as a JSON array of one-key maps holding "time;TYPE".
 * isLogTypeInArray reads that log to decide whether a status is new. initLogType appends to the
 * log, and saveLogTypeInfo rewrites it.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.LocationAlert;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.service.LoveAroundService;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationAlertUtil {
	/**
	 * Outcome categories; getLogType yields one of the first six values or null.
	 */
	public  static enum logType{
		LOG_ON_WAY_SCHOOL,
		LOG_ARRIVED_SCHOOL_LATE,
		LOG_ARRIVED_SCHOOL,
		LOG_ON_WAY_HOME,
		LOG_ARRIVED_HOME_LATE,
		LOG_ARRIVED_HOME,
		Log_UNKNOWN
	}
	
	/**
	 * Position class from getLocationStatus: near home, near school, or neither.
	 */
	public  enum locationStatus{
		LOCATION_IN_HOME,
		LOCATION_IN_SCHOOL,
		LOCATION_ON_WAY
	}
	
	
	/**
	 * Phase of the day from getTimeStatus, split by the alert's school-in, school-out and home-in
	 * times.
	 */
	public  enum timeStatus{
		TIME_ON_WAY_SCHOOL,
		TIME_AT_SCHOOL,
		TIME_ON_WAY_HOME,
		TIME_AT_HOME
	}
	
	/**
	 * Last computed results; every call to checkLocationAlertLocation overwrites them, so they are
	 * shared by all devices checked.
	 */
	private static  locationStatus locationState;
	private static  timeStatus timeState;
	//设备的状态，判断是否需要提醒
	private static logType logTypeState;
	public static  ArrayList<logType> logTypeList = new ArrayList<LocationAlertUtil.logType>();
	public static  ArrayList<String> logTimes = new ArrayList<String>();
	/**
	 * Looks up the alert for this device id and evaluates only reports whose date prefix matches
	 * today.
	 */
	public static void checkLocationAlertLocation(Context context, TrackerLeastData traLeast, String theTimeId) {
		LocationAlert locationAlert = LoveSdk.getLoveSdk().findLocationAlert(theTimeId);
		
		if (locationAlert == null ||traLeast.time==null||traLeast.time.isEmpty()
				|| !checkTime(traLeast.time)) {
			return; // return if there is no alert, no time or the time is not today
		}
		// HHmm of the report as an int, e.g. a time part of 0745 gives 745.
		int formatTime = getFormatTime(traLeast.time); // now
		if(isRemindDay(locationAlert)) {
			// Runs before the status check so that entries from earlier days cannot suppress
			// today's first alert.
			clearLogType(context, theTimeId, traLeast.time);
			locationState = getLocationStatus(locationAlert, traLeast); // now
			timeState = getTimeStatus(locationAlert, formatTime); // now
			// Reset so a null status from this report never reuses the previous report's result.
			logTypeState = null;
			if (locationState != null && timeState != null) {
				logTypeState = getLogType(locationState, timeState);
			}
			if (logTypeState != null) {
				saveLogType(logTypeState, theTimeId, traLeast, context); // check if
				// save
			}
		}else{
			// On days without reminders the old entries are still pruned, so the log only ever
			// holds today.
			clearLogType(context, theTimeId, traLeast.time);
		}
	}

	/**
	 * Timestamps of up to 12 characters are read as starting with yyMMdd, and longer ones with
	 * yyyyMMdd. Today's date is formatted to the same width so the two prefixes compare directly.
	 * java.sql.Date works here because it extends java.util.Date.
	 */
	public static boolean checkTime(String timeString) {
		String currentTime = "";
		if (timeString.length() <= 12) {
			currentTime = new SimpleDateFormat("yyMMdd").format(new Date(System
					.currentTimeMillis()));
		} else if (timeString.length() > 12) {
			currentTime = new SimpleDateFormat("yyyyMMdd")
					.format(new Date(System.currentTimeMillis()));
		}
		String timeTemp = timeString.length() <= 12 ? timeString.substring(0, 6)
				: timeString.substring(0, 8);
		return currentTime.equals(timeTemp);
	}

	/**
	 * Drops entries whose date part differs from the date part of the given timestamp.
	 * Any exception here is ignored.
	 */
	public static void clearLogType(Context context, String theTimeId, String timeStemp) {
		// Walks from the last index down because each removal shifts later indices. Every
		// clearLogTypeInfo call re-reads and rewrites the whole store. If an entry lacks this id
		// key, the loop stops at that entry, and entries at lower indices stay untouched.
		try {
			ArrayList<Map<String, String>> logTypeArray = new ArrayList<Map<String, String>>();
			logTypeArray = (ArrayList<Map<String, String>>) LocationAlertUtil.getLogTypeInfo(
					context, LoveSdk.getLoveSdk().getIdByImei(theTimeId));
			String LogtimeAtIndex;
			if (logTypeArray != null && logTypeArray.size() > 0) {
				for (int i = logTypeArray.size() - 1; i >= 0; i--) {
					LogtimeAtIndex = logTypeArray.get(i).get(theTimeId).split(";")[0];
					// Keeps an entry only if its stored time starts with the report's date prefix
					// (6 or 8 characters, chosen by the report's length).
					if(!LogtimeAtIndex.startsWith(timeStemp.substring(0, timeStemp.length() <= 12 ? 6 : 8))){
						clearLogTypeInfo(context, theTimeId, i);
						
					}
				}
			}
		}catch (Exception e) {
			
		}
	}

	/**
	 * Empties the device's stored log. The empty array is written only when something was stored.
	 */
	public static void clearLogTypeInfo(Context context, String theTimeId) {

		ArrayList<Map<String, String>> logTypeArray = new ArrayList<Map<String, String>>();
		logTypeArray = (ArrayList<Map<String, String>>) LocationAlertUtil.getLogTypeInfo(
				context, LoveSdk.getLoveSdk().getIdByImei(theTimeId));
		if (logTypeArray != null && logTypeArray.size() > 0) {
			logTypeArray.clear();
			saveLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(theTimeId), logTypeArray);
		}

	}
	
	/**
	 * Removes one entry by index from a fresh read of the store, so the position refers to the
	 * persisted order. The list is written back even when it was empty.
	 */
	public static void clearLogTypeInfo(Context context, String theTimeId,int position) {

		ArrayList<Map<String, String>> logTypeArray = new ArrayList<Map<String, String>>();
		logTypeArray = (ArrayList<Map<String, String>>) LocationAlertUtil.getLogTypeInfo(
				context, LoveSdk.getLoveSdk().getIdByImei(theTimeId));
		if (logTypeArray != null && logTypeArray.size() > 0) {
			logTypeArray.remove(position);
			
		}
		saveLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(theTimeId), logTypeArray);

	}

	/**
	 * Cuts the HHmm digits that follow the date prefix: characters 8–12 of long timestamps, or
	 * 6–10 of short ones. Non-digit text there throws NumberFormatException to the caller.
	 */
	private static int getFormatTime(String timeString) {
		if (TextUtils.isEmpty(timeString))
			return 0;
		String formatTime = "";
		if (timeString.length() > 12) {
			formatTime = timeString.substring(8, 12);
		} else if (timeString.length() <= 12) {
			formatTime = timeString.substring(6, 10);
		} else {
			formatTime = "";
		}
		int oneDayMins = Integer.parseInt(formatTime);
		return oneDayMins;
	}

	/**
	 * The nearer of home and school decides the class. Being within deviation metres of it counts
	 * as being there; otherwise the device is on the way. With equal distances the school branch
	 * is used. Example with deviation 100: home 80 and school 500 gives IN_HOME, while home 150
	 * and school 500 gives ON_WAY.
	 */
	public static locationStatus getLocationStatus(LocationAlert locationAlert,
			TrackerLeastData traLeast) {
		int deviation = locationAlert.deviation;
		LatLng homeLng = new LatLng(locationAlert.homeLat, locationAlert.homeLon);
		LatLng schoolLng = new LatLng(locationAlert.schoolLat, locationAlert.schoolLon);
		LatLng locationLng = new LatLng(traLeast.loc.getLat(), traLeast.loc.getLon());
		float disToHome = AMapUtils.calculateLineDistance(homeLng, locationLng);
		float disToSchool = AMapUtils.calculateLineDistance(schoolLng, locationLng);
		locationStatus tempLocationState;
		if (disToHome < disToSchool) {
			if (disToHome < deviation) {
				tempLocationState = locationStatus.LOCATION_IN_HOME;
			} else {
				tempLocationState = locationStatus.LOCATION_ON_WAY;
			}
		} else {
			if (disToSchool < deviation) {
				tempLocationState = locationStatus.LOCATION_IN_SCHOOL;
			} else {
				tempLocationState = locationStatus.LOCATION_ON_WAY;
			}
		}
		return tempLocationState;

	}

	/**
	 * Maps the time of day (HHmm) to the phase of the school day set in the alert.
	 */
	public static timeStatus getTimeStatus(LocationAlert locationAlert, int formatTime) {

		// Uses the first four characters of each configured time as HHmm. Example with school-in
		// 0800, school-out 1600 and home-in 1700: 745 gives ON_WAY_SCHOOL, 930 gives AT_SCHOOL,
		// 1630 gives ON_WAY_HOME and 1730 gives AT_HOME. Every value falls into one of the four
		// branches, so the result is never null.
		int inHomeT = Integer.parseInt(locationAlert.inHomeTime.substring(0, 4));
		int inSchoolT = Integer.parseInt(locationAlert.inSchoolTime.substring(0, 4));
		int outSchoolT = Integer.parseInt(locationAlert.outSchoolTime.substring(0, 4));
		timeStatus tempTimeState = null;
		if (formatTime < inSchoolT) {
			tempTimeState = timeStatus.TIME_ON_WAY_SCHOOL;
		} else if (formatTime < outSchoolT && formatTime >= inSchoolT) {
			tempTimeState = timeStatus.TIME_AT_SCHOOL;
		} else if ((formatTime < inHomeT && formatTime >= outSchoolT)) {
			tempTimeState = timeStatus.TIME_ON_WAY_HOME;
		} else if (formatTime >= inHomeT) {
			tempTimeState = timeStatus.TIME_AT_HOME;
		}

		return tempTimeState;
	}

	/**
	 * Crosses phase with position. Being at school during the way-to-school phase already counts
	 * as arrived. Not being at school during school hours counts as late. During the way-home
	 * phase, a device still at school gets null, so nothing is logged.
	 */
	public static logType getLogType(locationStatus locState, timeStatus timeState) {
		logType tempLogType = null;
		switch (timeState) {
		case TIME_ON_WAY_SCHOOL:

			switch (locState) {
			case LOCATION_ON_WAY:
			case LOCATION_IN_HOME:
				tempLogType = logType.LOG_ON_WAY_SCHOOL;
				break;
			case LOCATION_IN_SCHOOL:
				tempLogType = logType.LOG_ARRIVED_SCHOOL;
				break;
			default:
				break;
			}
			break;
		case TIME_AT_SCHOOL:
			switch (locState) {
			case LOCATION_ON_WAY:
			case LOCATION_IN_HOME:
				tempLogType = logType.LOG_ARRIVED_SCHOOL_LATE;
				break;
			case LOCATION_IN_SCHOOL:
				tempLogType = logType.LOG_ARRIVED_SCHOOL;
				break;
			default:
				break;
			}
			break;
		case TIME_ON_WAY_HOME:
			switch (locState) {
			case LOCATION_ON_WAY:
				tempLogType = logType.LOG_ON_WAY_HOME;
				break;
			case LOCATION_IN_HOME:
				tempLogType = logType.LOG_ARRIVED_HOME;
				break;
			default:
				break;
			}
			break;
		case TIME_AT_HOME:
			switch (locState) {
			case LOCATION_IN_HOME:
				tempLogType = logType.LOG_ARRIVED_HOME;
				break;
			case LOCATION_ON_WAY:
			case LOCATION_IN_SCHOOL:
				tempLogType = logType.LOG_ARRIVED_HOME_LATE;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return tempLogType;
	}

	public static List<Map<String, String>> getLogTypeInfo(Context context, String theTimeId) {
		List<Map<String, String>> logArr = new ArrayList<Map<String, String>>();
		// Mode 0 is a private store. Each device's log is a JSON string under its own key.
		SharedPreferences Appsettings = context.getSharedPreferences("localert", 0);
		String logInfoStr = "";
		logInfoStr = Appsettings.getString(theTimeId, "");
		try {
			// The empty default fails to parse, so a device with no log gets an empty list through
			// the catch. The method never returns null.
			JSONArray jsonArray = new JSONArray(logInfoStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Map<String, String> logInfo = new HashMap<String, String>();
				JSONArray array = jsonObject.names();
				if (array != null) {
					for (int j = 0; j < array.length(); j++) {
						String key = array.getString(j);
						String value = jsonObject.getString(key);
						logInfo.put(key, value);
					}
				}

				logArr.add(logInfo);
			}

			return logArr;
		} catch (JSONException e) {
			return logArr;
		}

	}

	/**
	 * 判断本地中是否已有当前无需主动提醒的状态
	 */
	public static boolean isLogTypeInArray(Context context,String StringId, String logTypeP, String updataTime,final String imei) {
		// Returns true when logTypeP is new and should be recorded and alerted. An empty log
		// always returns true. Each entry's status is the part after ";" in its value under the
		// imei key.
		boolean isOnTheWaySchool = false;
		boolean isArriveLate = false;
		boolean isArrivedSchool = false;
		boolean isOnTheWayHome = false;
		boolean isArrivedHomeLate = false;
		boolean isArrivedHome = false;
		ArrayList<Map<String, String>> logArr = new ArrayList<Map<String, String>>();
		logArr =(ArrayList<Map<String, String>>)LocationAlertUtil.getLogTypeInfo(context,StringId);
		if (logArr!= null && logArr.size() > 0) {
			
			// Being on the way to school is not reported once an arrival at school, on time or
			// late, is logged.
			if (logTypeP.equals("LOG_ON_WAY_SCHOOL")) {
				for (int i = 0; i < logArr.size(); i++) {
					if (logArr.get(i).get(imei).split(";")[1].equals(String.valueOf(logType.LOG_ARRIVED_SCHOOL))) {
						isOnTheWaySchool = true;
						break;
					} else if (logArr.get(i).get(imei).split(";")[1].equals(String.valueOf(logType.LOG_ARRIVED_SCHOOL_LATE))) {
						isOnTheWaySchool = true;
						break;
					}
				}
			}
			// Likewise, being on the way home is dropped after any arrival home.
			if (logTypeP.equals("LOG_ON_WAY_HOME")){
				for (int i = 0; i < logArr.size(); i++) {
					if (logArr.get(i).get(imei).split(";")[1].equals(String.valueOf(logType.LOG_ARRIVED_HOME))) {
						isOnTheWayHome = true;
						break;
					} else if (logArr.get(i).get(imei).split(";")[1].equals(String.valueOf(logType.LOG_ARRIVED_HOME_LATE))) {
						isOnTheWayHome = true;
						break;
					}
				}
			}

			// A late school arrival is dropped if an on-time arrival was logged first.
			if (logTypeP.equals("LOG_ARRIVED_SCHOOL_LATE")) {
				int flag = 1;

				for (int i = 0; i < logArr.size(); i++) {
					if (logArr.get(i).get(imei).split(";")[1].equals(String.valueOf(logType.LOG_ARRIVED_SCHOOL))) {

						flag = 0;

					}

				}
				if (flag ==0) {
					isArriveLate = true;
				}
			}

			// A late home arrival is dropped if an on-time home arrival was logged first.
			if (logTypeP.equals("LOG_ARRIVED_HOME_LATE")) {
				int flag = 1;

				for (int i = 0; i < logArr.size(); i++) {
					if (logArr.get(i).get(imei).split(";")[1].equals(String.valueOf(logType.LOG_ARRIVED_HOME))) {

						flag = 0;

					}

				}
				if (flag ==0) {
					isArrivedHome = true;
				}
			}
			
			if (isOnTheWaySchool ||isArriveLate||isArrivedSchool||isOnTheWayHome||isArrivedHomeLate||isArrivedHome) {
				return false;
			} else {
				// Otherwise the status is new only if the same type is not already in today's log.
				int flag = 1;

				for (int i = 0; i < logArr.size(); i++) {
					if (logArr.get(i).get(imei).split(";")[1].equals(logTypeP)) {

						flag = 0;

					}

				}
				if (flag ==1) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return true;
		}

	}

	private static void saveLogType(logType logTypeP, final String theTimeId,TrackerLeastData traLeast,Context context) {
		
		String logTypeString = null;
		// Alert code: 0 to 3 pick the arrival message, and 4 marks on-the-way states, which are
		// logged but never alerted.
		int stringName = 4;
		
		switch (logTypeP) {
		case LOG_ON_WAY_SCHOOL:
		 logTypeString = "LOG_ON_WAY_SCHOOL";
		 stringName = 4;
			break;
		case LOG_ARRIVED_SCHOOL_LATE:
		 logTypeString = "LOG_ARRIVED_SCHOOL_LATE";
		 stringName = 0;
			break;
		case LOG_ARRIVED_SCHOOL:
		 logTypeString = "LOG_ARRIVED_SCHOOL";
		 stringName = 1;
			break;
		case LOG_ON_WAY_HOME:
		 logTypeString = "LOG_ON_WAY_HOME";
		 stringName = 4;
			break;
		case LOG_ARRIVED_HOME_LATE:
		 logTypeString = "LOG_ARRIVED_HOME_LATE";
		 stringName = 2;
			break;
		case LOG_ARRIVED_HOME:
		 logTypeString = "LOG_ARRIVED_HOME";
		 stringName = 3;
			break;
		default:
			break;
		}
		int notifyType = stringName;
		String logType  = logTypeString;
		//判断本地数组中是否最近有此状态，如果有则不提示，没有则需提示
		if(isLogTypeInArray(context,LoveSdk.getLoveSdk().getIdByImei(theTimeId),logType,traLeast.time,theTimeId)){
			if(traLeast.time!=null&&!traLeast.time.isEmpty()){
			// Appending before alerting makes a later report with the same status find it in the
			// log and stay silent.
			initLogType(context,logTypeP,traLeast.time,theTimeId);
			Log.e("logTypeState","logTypeState----->"+logTypeP);
			// The alert goes out only when the device's alert switch is 1. A broadcast is sent if
			// the flag on LoveAroundService is set, and a notification otherwise.
			if (LoveSdk.getLoveSdk().getLocationAlertSwitch(theTimeId)==1&&notifyType!=4) {
				if (LoveAroundService.isActivityPager ) {
					SendBroadcasts.sendLocAlertNotify(context,LoveSdk.getLoveSdk().getWearerNameByImei(theTimeId),notifyType);//前台
				}else{
					NotifiMessage.notifyLocAlert(context, LoveSdk.getLoveSdk().getWearerNameByImei(theTimeId),notifyType);//后台
				}
			} 
			// Sent after every new entry, including on-the-way ones, so listeners can refresh.
			SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertupdateloc", context, null, null);
				}
			
		}

	}
	
	private static void initLogType(Context context, logType logTypeP, String updataTime,String imei){
		ArrayList<Map<String, String>> logTypeArray = new ArrayList<Map<String, String>>();
		
		Map<String,String> tempLogtype = new HashMap<String,String>();
		logTypeArray = (ArrayList<Map<String, String>>) LocationAlertUtil.getLogTypeInfo(
                context, LoveSdk.getLoveSdk().getIdByImei(imei));
		tempLogtype.clear();
		// Entry format "time;TYPE" is what the readers split on ";": index 0 is the time and index
		// 1 is the enum name.
		tempLogtype.put(imei, updataTime+";"+String.valueOf(logTypeP));
		if (tempLogtype != null && tempLogtype.size() > 0) {
			logTypeArray.add(tempLogtype);
			
		}
		saveLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei), logTypeArray);
	}
	 /**
     * 存储用户状态java-->JSON
     */
    public static void saveLogTypeInfo(Context context, String theTimeId,
            List<Map<String, String>> logInfo) {
        // Rebuilds the whole array from the maps and replaces the stored string. commit writes
        // synchronously before returning.
        JSONArray logArray = new JSONArray();
        for (int j = 0; j < logInfo.size(); j++) {
            Map<String, String> log = logInfo.get(j);
            Iterator<Map.Entry<String, String>> it = log.entrySet().iterator();
            JSONObject jsonObject = new JSONObject();

            while (it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it
                        .next();
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                }
            }
            logArray.put(jsonObject);

        }
        SharedPreferences Appsettings = context.getSharedPreferences(
                "localert", 0);
        SharedPreferences.Editor editor = Appsettings.edit();
        editor.putString(theTimeId, logArray.toString());
        editor.commit();
    }

	/**
     * Returns the first six characters of the time stored in the log entry at the given index.
     */
    public static String getLogTypeTime(Context context,String imei,int index) {

        // index must lie within the stored log, or get throws. For long timestamps the six
        // characters are yyyyMM rather than yyMMdd.
        List<Map<String, String>> logInfo = new ArrayList<Map<String, String>>();
        logInfo = LocationAlertUtil.getLogTypeInfo(context,LoveSdk.getLoveSdk().getIdByImei(imei));
        if ( logInfo != null && logInfo.size() > 0) {

                    String updateTime =   logInfo.get(index).get(imei).split(";")[0].substring(0, 6);

            return updateTime;
        } else {
            return null;
        }

    }
	/**
	 * noticeTrigger holds one character per weekday, indexed by Calendar.DAY_OF_WEEK minus one (0
	 * for Sunday to 6 for Saturday). Only '1' enables reminders. A string shorter than the needed
	 * index makes charAt throw.
	 */
	private static boolean isRemindDay(LocationAlert locationAlert) {
		boolean isRemind = false;
		if(locationAlert!=null&&!TextUtils.isEmpty(locationAlert.noticeTrigger)){
			int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	        if (!new StringBuilder(String.valueOf(locationAlert.noticeTrigger
	                .charAt(dayOfWeek))).toString().equals("1")) {
	        }else{
	        	isRemind = true;
	        }
		}
		return isRemind;
	}
	
}
