/*
 * Reply for one watch that groups three lists under their JSON key names: places, time windows and
 * alert log entries. It also carries the pushNewHomeSchool value as text.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;

import java.util.List;

/**
 * Home/school places, time windows and alert log of one watch.
 */
public class NewLocAlertResponseData extends JSONResponseData {
    public String imei;
    public List<NewLocalertData> locationInfos;
    public List<NewLocalertTimeData> locationTimes;
    public List<LocAlertLogData> alertLogs;
    public String pushNewHomeSchool;
}
