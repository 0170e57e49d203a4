/*
 * Turns each location report from a tracked device into a home/school status log and, when the
 * status changes, stores it and raises a reminder. checkLocAlert drives the flow: it loads the
 * device's home and school places and four schedules into static fields, classifies the report's
 * clock time with getTimeStatus and its position with getPositionStatus, reads the previous status
 * with getLocationStatus, and lets getLogType pick the next one. saveLogType appends the result to
 * a JSON array in the "localert" SharedPreferences, to LoveSdk's in-memory alert logs and to a
 * socket package, then notifies. Each stored entry maps the imei to
 * "stamp;MainStatusName?subOrdinal".
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.LocAlertLogData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the loaded place and schedule lists and the last computed statuses
 * are shared by every device checked through this class.
 */
public class LocAleartUtil {
    /**
     * Log主状态
     */
    public static enum MainLogStatus {
        /**
         * Saved entries record these constants by name and are read back with Enum.valueOf, so
         * renaming a constant makes older saved entries fail to parse. The integer codes 0 to 14
         * come from the explicit switch in getMainLogStatus and also index logString.
         */
        HomeSchool_Status_Unknow, // 未知
        HomeSchool_Status_MorningInHome, // 早上在家
        HomeSchool_Status_MorningOnWayToShool, // 早上外出去学校
        HomeSchool_Status_MorningLateToShool, // 早上上学迟到
        HomeSchool_Status_MorningReachedSchool, // 早上已到达学校
        HomeSchool_Status_MorningExceptionOutSide, // 早晨上学离校
        HomeSchool_Status_NoonRestOnWayToHome, // 中午外出回家
        HomeSchool_Status_NoonRestReachedTohome, // 中午休息已到家
        HomeSchool_Status_NoonRestOnWayToShool, // 中午外出返校
        HomeSchool_Status_NoonRestLateToShool, // 中午返校迟到
        HomeSchool_Status_AfternoonReachedToShool, // 下午已到达学校
        HomeSchool_Status_AfternoonExceptionOutSide, // 下午早退离校
        HomeSchool_Status_AfternoonOnWayToHome, // 下午回家路上
        HomeSchool_Status_AfternoonLateToHome, // 放学回家迟到
        HomeSchool_Status_AfternoonReachedHome, // 下午已到达家
    }

    /**
     * Log子状态
     */
    public static enum PartLogStatus {
        /**
         * Sub statuses are stored by ordinal (0 to 6), and getLogReminderString tests the raw
         * numbers 1 to 6, so inserting or reordering constants changes the meaning of saved
         * entries and of the reminder rules.
         */
        HomeSchool_SubStatus_Normal, // 正常显示
        HomeSchool_SubStatus_MorningExceptionOutSideBack, // 早上上学离再到达校
        HomeSchool_SubStatus_NoonRestReachedTohomeAgain, // 中午到家再出门回校
        HomeSchool_SubStatus_NoonRestLateToShoolAndNotReachedhome, // 中午返校迟到且未回家
        HomeSchool_SubStatus_AfternoonReachedToShoolAndNoonRestNotReachedTohome, // 下午返校并且没有再回家
        HomeSchool_SubStatus_AfternoonExceptionOutBack, // 下午早退再次到校
        HomeSchool_SubStatus_NoNeedReminder, // 不用给予提醒
    }

    /**
     * 位置状态
     */
    public static enum PostionStatus {
        /**
         * Produced by getPositionStatus; unKnow is returned when the nearest home and school are
         * equally far and beyond the radius, and getLogType then keeps the previous status.
         */
        Postion_Status_unKnow, // 位置未知
        Postion_Status_inHome, // 在家
        Postion_Status_outSide, // 在校园外面
        Postion_Status_inSchool, // 在校园里面
    }

    public static enum TimeStatus {
        /**
         * getTimeStatus never returns MorningInHome, and getLogType has no branch for it or for
         * Unknow, so a report in either period carries the previous status over unchanged.
         */
        New_Period_Status_MorningInHome, // 早上在家
        New_Period_Status_OnWayToSchool, // 在上学路上
        New_Period_Status_MorningInSchool, // 上午在校
        New_Period_Status_NoonRest, // 中午休息
        New_Period_Status_AfternoonInSchool, // 下午在校
        New_Period_Status_OnWayToHome, // 在回家的路上
        New_Period_Status_InHome, // 在家
        New_Period_Status_Unknow, // 不可知状态
    }

    /**
     * Position, previous-log and period results of the most recent checkLocAlert call; being
     * static, they are overwritten by each call whatever the device.
     */
    private static PostionStatus postionStatus; // 位置状态
    private static LocAlertLogData mainLogStatus; // log状态

    private static TimeStatus timeState; // 时段状态
    /**
     * Home places of the device being checked. checkLocAlert replaces this list and the school and
     * schedule lists below on every call, and getPositionStatus and getTimeStatus read them, so
     * those methods see whichever device was loaded last.
     */
    private static List<NewLocalertData> listAlertHomeData = new ArrayList<NewLocalertData>(); // 家的地址

    private static List<NewLocalertData> listAlertSchoolData = new ArrayList<NewLocalertData>(); // 学校地址

    /**
     * getTimeStatus uses only the last entry of each schedule list, while saveLogType and
     * checkLocAlert read NBTime's first entry for weekType and lastUpdatedTime.
     */
    private static List<NewLocalertTimeData> SchoolTimeAM = new ArrayList<NewLocalertTimeData>(); // 早上上课时间
    private static List<NewLocalertTimeData> SchoolTimePM = new ArrayList<NewLocalertTimeData>(); // 下午上课时间
    private static List<NewLocalertTimeData> HomeTime = new ArrayList<NewLocalertTimeData>(); // 在家时间
    private static List<NewLocalertTimeData> NBTime = new ArrayList<NewLocalertTimeData>(); // 午间时间


    /**
     * Status produced by getLogType for the latest report; it stays set between calls.
     */
    private static LocAlertLogData logTypeStatus;

    /**
     * Empties the device's stored log array; nothing is written when no entry is stored, and any
     * exception while reading or writing is swallowed.
     */
    public static void clearLogType(Context context, String imei) {
        if (imei != null && imei != "") {
            try {
                List<Map<String, String>> listInfo = new ArrayList<Map<String, String>>();
                // Storage is keyed by LoveSdk's id for the imei, while each entry inside the array
                // is keyed by the imei itself.
                listInfo = LocAleartUtil.getLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei));
                if (listInfo != null && listInfo.size() > 0) {
                    // Clearing the loaded copy and saving it writes an empty JSON array under the
                    // key instead of removing the key.
                    listInfo.clear();
                    saveLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei), listInfo);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 清除log状态
     *
     * @param context
     */
    public static void clearLogTypeInfo(Context context, String imei, int postion) {
        // Removes one entry by index and rewrites the whole array. Storage is re-read on each
        // call, so a caller deleting several entries must go from the highest index down; an index
        // outside 0..size-1 throws IndexOutOfBoundsException. With nothing stored, an empty list
        // is written back.
        List<Map<String, String>> listInfo = new ArrayList<Map<String, String>>();
        listInfo = LocAleartUtil.getLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei));
        if (listInfo != null && listInfo.size() > 0) {
            listInfo.remove(postion);
        }
        saveLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei), listInfo);
    }

    /**
     * Drops every stored entry whose timestamp falls in a different week of the year than now,
     * using Calendar's default-locale week numbering. An entry whose timestamp fails to parse is
     * given the current week by gewWeekInYear(String) and so is kept. Any other exception is
     * swallowed.
     */
    private static void clearLogWeek(Context context, String imei, String time) {

        int week = gewWeekInYear();
        try {
            List<Map<String, String>> listInfo = new ArrayList<Map<String, String>>();
            listInfo = LocAleartUtil.getLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei));
            if (listInfo != null && listInfo.size() > 0) {
                // 从后往前删除，保证存储中的下标与本地列表一致
                for (int i = listInfo.size() - 1; i >= 0; i--) {
                    // The timestamp is the text before '?' and before the first ';'. Only the week
                    // number is compared, so an entry from the same week number of an earlier year
                    // survives; each deletion re-saves storage through clearLogTypeInfo.
                    if (week != gewWeekInYear(StringUtils
                            .substringBefore(listInfo.get(i).get(imei), "?").split(";")[0].toString()
                            .trim())) {
                        clearLogTypeInfo(context, imei, i);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Keeps only entries whose six-character date prefix differs from that of time, so entries
     * logged on the given day are removed and the rest rewritten; with nothing stored it returns
     * without writing.
     */
    private static void clearTadayLog(Context context, String imei, String time) {
        List<Map<String, String>> listInfo = new ArrayList<Map<String, String>>();
        List<Map<String, String>> newList = new ArrayList<Map<String, String>>();
        newList.clear();
        listInfo = LocAleartUtil.getLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei));
        if (listInfo != null && listInfo.size() > 0) {
            for (int i = 0; i < listInfo.size(); i++) {
                // getLogTypeTime re-reads storage for each index and returns the first six
                // characters of entry i's timestamp; an equal prefix means the entry is left out
                // of newList.
                if (!time.toString().substring(0, 6).equals(getLogTypeTime(context, imei, i))) {
                    newList.add(listInfo.get(i));
                }
            }
        } else {
            return;
        }
        saveLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei), newList);
    }

    /**
     * Handles one report. It returns without logging when any place or schedule list is null, when
     * the report has no time, when the report's first six characters differ from the current
     * time's, or when today is not a reminder day in NBTime's first entry. Otherwise it prunes
     * other weeks' logs, computes period, position and previous status, and hands the result of
     * getLogType to saveLogType.
     */
    public static void checkLocAlert(Context context, TrackerLeastData traLeastData, String imei) {
        // Each list is immediately replaced by what LoveSdk returns, so it ends up exactly as
        // returned, possibly null.
        listAlertHomeData = new ArrayList<NewLocalertData>();
        listAlertHomeData.clear();
        listAlertHomeData = LoveSdk.getLoveSdk().getLocalertType1(imei);
        listAlertSchoolData = new ArrayList<NewLocalertData>();
        listAlertSchoolData.clear();
        listAlertSchoolData = LoveSdk.getLoveSdk().getLocalertType2(imei);
        SchoolTimeAM = new ArrayList<NewLocalertTimeData>();
        SchoolTimeAM.clear();
        SchoolTimeAM = LoveSdk.getLoveSdk().getLocalertTimes(imei, 1);
        SchoolTimePM = new ArrayList<NewLocalertTimeData>();
        SchoolTimePM.clear();
        SchoolTimePM = LoveSdk.getLoveSdk().getLocalertTimes(imei, 2);
        HomeTime = new ArrayList<NewLocalertTimeData>();
        HomeTime.clear();
        HomeTime = LoveSdk.getLoveSdk().getLocalertTimes(imei, 3);
        NBTime = new ArrayList<NewLocalertTimeData>();
        NBTime.clear();
        NBTime = LoveSdk.getLoveSdk().getLocalertTimes(imei, 4);

        // Only null is rejected here; getTimeStatus and the NBTime.get(0) calls further need every
        // schedule list to hold at least one entry.
        if (listAlertHomeData == null || listAlertSchoolData == null || SchoolTimeAM == null || SchoolTimePM == null
                || NBTime == null) {
            return;
        }

        if (HomeTime == null || TextUtils.isEmpty(traLeastData.time)) {
            return;
        }

        String strTime = null;

        strTime = traLeastData.time;
        // getFormatTime reduces the report stamp to HHmm; e.g. a 12-character stamp ending in
        // 083015 becomes "0830", which is parsed below as 830.
        strTime = getFormatTime(strTime);
        // Only reports whose first six characters equal those of Utils.getCurrentTime() continue;
        // for stamps that begin with yyMMdd this means reports from the current day.
        String strCurrent = Utils.getCurrentTime().substring(0, 6);
        String strServer = traLeastData.time.substring(0, 6);
        if (strCurrent.equals(strServer)) {
            if (NBTime != null) {
                // isRemindDay reads today's flag from weekType; a non-reminder day stops here
                // before any log is pruned or written.
                if (!isRemindDay(NBTime.get(0).weekType)) {
                    return;
                }
            }
        } else {
            return;
        }

        // Pruning runs before getLocationStatus so the previous status is taken from an entry of
        // the current week.
        clearLogWeek(context, imei, traLeastData.time);

        // 时间状态
        if (strTime != null) {
            if (strTime != "") {
                // getTimeStatus also stores its result in the static timeState; the HHmm integer
                // is compared with schedule times parsed the same way.
                timeState = getTimeStatus(Integer.parseInt(strTime));
            }
        }

        Log.i("时间状态", "" + timeState);
        // 位置状态
        postionStatus = getPositionStatus(context, imei, traLeastData);

        Log.i("位置状态", "" + postionStatus);

        // 最后小孩位置的状态
        mainLogStatus = getLocationStatus(context, imei);

        // getLocationStatus takes the previous main status from the last stored entry only when
        // that entry is dated today, otherwise Unknow.
        Log.i("最后小孩位置", "" + LocAleartUtil.getMainLogStatus(mainLogStatus.getMainStatus()));

        // getLogType returns the previous status unchanged when no transition applies; when that
        // status was logged today, saveLogType finds it already stored and writes nothing.
        if (mainLogStatus != null && timeState != null && postionStatus != null)
            // 这次上传产生日志
            logTypeStatus = LocAleartUtil.getLogType(context, traLeastData.time, imei, mainLogStatus, timeState, postionStatus);

        Log.i("Log状态", "" + LocAleartUtil.getMainLogStatus(logTypeStatus.getMainStatus()));

        if (logTypeStatus != null)
            saveLogType(logTypeStatus, imei, traLeastData, context);
    }

    /**
     * Returns the home name that getPositionStatus last saved for this device; it fills the %s in
     * the status 7 and 14 messages.
     */
    public static String getArriveHomeName(Context context, String imei) {
        return Utils.getStringSharedPreferences(context, LoveSdk.getLoveSdk().getIdByImei(imei),
                SocketManager.loginMethod);
    }

    /**
     * Extracts HHmm from a report stamp: characters 8 to 11 of a stamp longer than 12, such as
     * yyyyMMddHHmmss, or characters 6 to 9 of one of 12 or fewer, such as yyMMddHHmmss. Empty
     * input gives "-1"; a stamp shorter than 10 characters throws StringIndexOutOfBoundsException.
     */
    private static String getFormatTime(String strTime) {
        String time = "-1";
        if (TextUtils.isEmpty(strTime)) {
            return time;
        }
        if (strTime.length() > 12)
            time = strTime.substring(8, 12);
        else if (strTime.length() <= 12)
            time = strTime.substring(6, 10);
        return time;
    }

    /**
     * Builds the previous status from the last stored entry. The main status is that entry's
     * constant only if its date prefix equals the current one, otherwise Unknow; the sub status is
     * parsed from the text after '?' whatever the entry's date. With nothing stored, both are 0.
     */
    private static LocAlertLogData getLocationStatus(Context context, String strValue) {
        LocAlertLogData logTypeData = new LocAlertLogData();
        MainLogStatus MainStatus = MainLogStatus.HomeSchool_Status_Unknow;
        List<Map<String, String>> listInfo = new ArrayList<Map<String, String>>();
        listInfo = LocAleartUtil.getLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(strValue));
        if (listInfo != null && listInfo.size() > 0) {
            // 判断最后一条Log是否是当天产生的
            boolean checkMonth = StringUtils
                    .substringBefore(listInfo.get(listInfo.size() - 1).get(strValue), "?").toString().trim()
                    .split(";")[0].toString().trim().substring(0, 6).equals(Utils.getCurrentTime().substring(0, 6));
            if (checkMonth) {
                // 当天的Log才沿用其主状态，否则为未知
                MainStatus = LocAleartUtil.getMainLogStatus(LocAleartUtil.getMainLogStatus(Enum.valueOf(
                        MainLogStatus.class,
                        StringUtils.substringBefore(listInfo.get(listInfo.size() - 1).get(strValue), "?").split(";")[1]
                                .toString().trim())));
            }
            logTypeData.setMainStatus(LocAleartUtil.getMainLogStatus(MainStatus));
            String subLog = StringUtils
                    .substringAfter(listInfo.get(listInfo.size() - 1).get(strValue), "?");
            // A sub part that is not a number throws NumberFormatException, which is not caught
            // here or in checkLocAlert.
            logTypeData.setPartStatus(Integer.parseInt(subLog));
        } else {
            // 第一次默认值，用于未产生任何状态系下的初始化
            logTypeData.setMainStatus(0);
            logTypeData.setPartStatus(0);
        }
        return logTypeData;
    }

    /**
     * Chooses the reminder text for a main status code and sub status ordinal; an empty string
     * means the status is logged and sent but no user notification is raised. Codes 0, 1, 2, 5, 6,
     * 8 and 12 get no text, and code 11 ends with empty text for every sub status.
     */
    private static String getLogReminderString(Context context, int mainStatus, int subStatus, String imei) {

        String strLog = "";
        switch (mainStatus) {
            case 3:
                strLog = getLogString(context, mainStatus);
                break;
            case 4:
                // Sub 1 (MorningExceptionOutSideBack) and sub 6 (NoNeedReminder) silence the
                // morning-arrival text; e.g. main 4 with sub 1 returns "".
                if (subStatus == 1 || subStatus == 6) {
                    strLog = "";
                } else
                    strLog = getLogString(context, mainStatus);
                break;
            case 7:
                // 中午休息日未出门
                if (subStatus == 2) {
                    strLog = "";
                } else
                    strLog = String.format(getLogString(context, mainStatus), getArriveHomeName(context, imei));
                break;
            case 9:
                // Sub 6 silences; sub 3 (NoonRestLateToShoolAndNotReachedhome) uses hint15 instead
                // of the generic hint9 text.
                if (subStatus == 6) {
                    strLog = "";
                } else if (subStatus == 3) {
                    strLog = context.getResources().getString(R.string.new_localert_log_hint15);
                } else {
                    strLog = getLogString(context, mainStatus);
                }

                break;
            case 10:
                // 中午未返校的情况下午到校
                if (subStatus == 5 || subStatus == 6) {
                    strLog = "";
                } else if (subStatus == 4) {
                    strLog = context.getResources().getString(R.string.new_localert_log_hint16);
                } else
                    strLog = getLogString(context, mainStatus);
                break;
            case 11:
                // 午休返校离去，但未再回去
                if (subStatus == 6) {
                    strLog = "";
                }
                break;
            case 13:
                strLog = getLogString(context, mainStatus);
                break;
            case 14:
                // Evening arrival at home, formatted with the saved home name for every sub
                // status.
                strLog = String.format(getLogString(context, mainStatus), getArriveHomeName(context, imei));
                break;
            case 5:
            case 0:
                break;
        }
        // Noon-related codes 7, 9 and 10 are silenced unless hasEachDayEnabled is set for the
        // device, overriding any text chosen above.
        if ((mainStatus == 10 || mainStatus == 7 || mainStatus == 9) && ( !LoveSdk.getLoveSdk().hasEachDayEnabled(imei)) )
        {
            strLog = "";
        }
        return strLog;
    }

    /**
     * Indexed by main status code, so entry n is the text for code n from getMainLogStatus; its 15
     * entries cover codes 0 to 14.
     */
    private static int[] logString = {R.string.new_localert_log_hint0,
            R.string.new_localert_log_hint1,
            R.string.new_localert_log_hint2,
            R.string.new_localert_log_hint3,
            R.string.new_localert_log_hint4,
            R.string.new_localert_log_hint5,
            R.string.new_localert_log_hint6,
            R.string.new_localert_log_hint7,
            R.string.new_localert_log_hint8,
            R.string.new_localert_log_hint9,
            R.string.new_localert_log_hint10,
            R.string.new_localert_log_hint11,
            R.string.new_localert_log_hint12,
            R.string.new_localert_log_hint13,
            R.string.new_localert_log_hint14
    };

    // 日志Log转换
    public static String getLogString(Context context, int type) {
        // Negative codes give an empty string; codes above 14 fall outside logString and throw
        // ArrayIndexOutOfBoundsException.
        if (type < 0) {
            return "";
        }
        CharSequence cs = context.getResources().getText(logString[type]);
        return cs.toString().trim();
    }

    /**
     * 根据上次的状态、时段状态和位置状态得出新的Log状态
     *
     * @param mainData =状态显示(mainData), 时段状态(timeStatus)，位置状态（postionStatus
     * @return 新的Log状态，未产生新状态时沿用mainData的状态
     */
    public static LocAlertLogData getLogType(Context context, String currentTime, String imei, LocAlertLogData mainData,
                                             TimeStatus timeStatus, PostionStatus postionStatus) {
        // Starts empty; each branch sets the new main status and, for some transitions, a sub
        // status. A branch that sets only the main status leaves the sub status at the new
        // object's initial value rather than the previous one, and branches that only break are
        // turned into the previous status by the check at the end.
        LocAlertLogData data = new LocAlertLogData();
        MainLogStatus nowStatus = LocAleartUtil.getMainLogStatus(mainData.getMainStatus());
        // Dispatch goes period, then position, then previous status; TimeStatus MorningInHome and
        // Unknow and PostionStatus unKnow have no case and fall to the carry-over.
        switch (timeStatus) {
            // 上学去路
            case New_Period_Status_OnWayToSchool:
                switch (postionStatus) {
                    case Postion_Status_inHome:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningInHome));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool:
                                // 再到家，修改为早晨在家的状态
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningInHome));
                                break;
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningLateToShool:
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                    case Postion_Status_outSide:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                                // E.g. at 0745 with classes from 0800, a report 600 m from home
                                // and farther from school with a 200 m radius is outSide, so
                                // previous MorningInHome (code 1) becomes code 2.
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningOnWayToShool));
                                break;
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                    case Postion_Status_inSchool:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                                // Arriving before class time counts as reached school; a device
                                // already marked late keeps MorningLateToShool.
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                break;
                            case HomeSchool_Status_MorningLateToShool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                            case HomeSchool_Status_MorningReachedSchool:
                                break;
                        }
                        break;
                }
                break;
            // During morning classes: away from school after Unknow, MorningInHome or on-the-way
            // marks MorningLateToShool (code 3, whose text is always produced); away after
            // MorningReachedSchool marks MorningExceptionOutSide (code 5, no text).
            case New_Period_Status_MorningInSchool:
                switch (postionStatus) {
                    case Postion_Status_inHome:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningLateToShool));
                                break;
                            case HomeSchool_Status_MorningLateToShool:
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                            case HomeSchool_Status_MorningReachedSchool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningExceptionOutSide));
                                break;
                        }
                        break;
                    case Postion_Status_outSide:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningLateToShool));
                                break;
                            case HomeSchool_Status_MorningLateToShool:
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                            case HomeSchool_Status_MorningReachedSchool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningExceptionOutSide));
                                break;
                        }
                        break;
                    case Postion_Status_inSchool:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                                // Arriving during class time after not being marked present
                                // records MorningReachedSchool with no sub status set here.
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                break;
                            case HomeSchool_Status_MorningReachedSchool:
                                break;
                            case HomeSchool_Status_MorningExceptionOutSide:
                                // Returning after leaving records code 4 with sub 1, which
                                // silences the reminder; e.g. previous code 5 and a report in
                                // school at 1000 with classes 0800-1130 give main 4, sub 1.
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                data.setPartStatus(PartLogStatus.HomeSchool_SubStatus_MorningExceptionOutSideBack
                                        .ordinal());
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                }
                break;
            // Noon break: at home means NoonRestReachedTohome; outside means heading home if the
            // morning ended at school and heading back otherwise; in school records an afternoon
            // or morning arrival, sometimes with NoNeedReminder.
            case New_Period_Status_NoonRest:
                switch (postionStatus) {
                    case Postion_Status_inHome:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestReachedTohome));
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome:
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool:
                                // Getting home again after starting back sets sub 2
                                // (NoonRestReachedTohomeAgain), which silences the code 7 text.
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestReachedTohome));
                                data.setPartStatus(PartLogStatus.HomeSchool_SubStatus_NoonRestReachedTohomeAgain
                                        .ordinal());
                                break;
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                    case Postion_Status_outSide:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                                // Outside at noon without a recorded morning arrival is treated as
                                // already heading back to school (code 8).
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestOnWayToShool));
                                break;
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestOnWayToHome));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToHome:
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestOnWayToShool));
                                break;
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                    case Postion_Status_inSchool:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                                // In school at noon without a morning arrival: code 10 with sub 6,
                                // so no text.
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                data.setPartStatus(PartLogStatus.HomeSchool_SubStatus_NoNeedReminder
                                        .ordinal());
                                break;
                            case HomeSchool_Status_MorningReachedSchool:
                                break;
                            // Back in school after leaving in the morning or starting home: code 4
                            // with sub 6, silent.
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_MorningReachedSchool));
                                data.setPartStatus(PartLogStatus.HomeSchool_SubStatus_NoNeedReminder
                                        .ordinal());
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                                // Back at school after being home at noon: code 10 with no sub
                                // status set here.
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;

                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                }
                break;
            // Afternoon classes: away from school marks NoonRestLateToShool (9), or
            // AfternoonExceptionOutSide (11) after a recorded afternoon arrival; in school marks
            // AfternoonReachedToShool (10), with sub statuses telling whether the device went home
            // at noon or came back after leaving.
            case New_Period_Status_AfternoonInSchool:
                switch (postionStatus) {
                    case Postion_Status_inHome:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                                // No morning arrival recorded: code 9 with sub 6, so no text.
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                data.setPartStatus(PartLogStatus.HomeSchool_SubStatus_NoNeedReminder
                                        .ordinal());
                                break;
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                break;
                            case HomeSchool_Status_NoonRestLateToShool:
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonExceptionOutSide));
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                    case Postion_Status_outSide:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                data.setPartStatus(PartLogStatus.HomeSchool_SubStatus_NoNeedReminder
                                        .ordinal());
                                break;
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                // Late back while outside and never recorded home at noon: code 9
                                // with sub 3, which selects hint15.
                                data.setPartStatus(PartLogStatus.HomeSchool_SubStatus_NoonRestLateToShoolAndNotReachedhome
                                        .ordinal());
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_NoonRestLateToShool));
                                break;
                            case HomeSchool_Status_NoonRestLateToShool:
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonExceptionOutSide));
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                    case Postion_Status_inSchool:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                // Reaching school in the afternoon without a noon home arrival:
                                // code 10 with sub 4, which selects hint16.
                                data.setPartStatus(PartLogStatus.HomeSchool_SubStatus_AfternoonReachedToShoolAndNoonRestNotReachedTohome
                                        .ordinal());
                                break;
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool:
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                                // Coming back after leaving early: code 10 with sub 5, silenced.
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                data.setPartStatus(PartLogStatus.HomeSchool_SubStatus_AfternoonExceptionOutBack
                                        .ordinal());
                                break;
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                }
                break;
            // After afternoon classes: at home means AfternoonReachedHome (14), outside
            // AfternoonOnWayToHome (12), in school AfternoonReachedToShool with NoNeedReminder. A
            // device already marked AfternoonLateToHome keeps it even on reaching home.
            case New_Period_Status_OnWayToHome:
                switch (postionStatus) {
                    case Postion_Status_inHome:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_AfternoonLateToHome:
                                break;
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                    case Postion_Status_outSide:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome));
                                break;
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                    case Postion_Status_inSchool:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                data.setPartStatus(PartLogStatus.HomeSchool_SubStatus_NoNeedReminder
                                        .ordinal());
                                break;
                            case HomeSchool_Status_AfternoonReachedToShool:
                                break;
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedToShool));
                                data.setPartStatus(PartLogStatus.HomeSchool_SubStatus_NoNeedReminder
                                        .ordinal());
                                break;
                            case HomeSchool_Status_AfternoonLateToHome:
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                }
                break;
            // Home time: at home means code 14 from any status except 14 itself; outside or in
            // school means AfternoonLateToHome (13), whose text is always produced. E.g. with home
            // time ending 1830, a report from school at 1900 after code 10 gives 13.
            case New_Period_Status_InHome:
                switch (postionStatus) {
                    case Postion_Status_inHome:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                            case HomeSchool_Status_AfternoonLateToHome:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonReachedHome));
                                break;
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                    case Postion_Status_outSide:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_AfternoonLateToHome:
                                break;
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                    case Postion_Status_inSchool:
                        switch (nowStatus) {
                            case HomeSchool_Status_Unknow:
                            case HomeSchool_Status_MorningInHome:
                            case HomeSchool_Status_MorningOnWayToShool:
                            case HomeSchool_Status_MorningLateToShool:
                            case HomeSchool_Status_MorningReachedSchool:
                            case HomeSchool_Status_MorningExceptionOutSide:
                            case HomeSchool_Status_NoonRestOnWayToHome:
                            case HomeSchool_Status_NoonRestReachedTohome:
                            case HomeSchool_Status_NoonRestOnWayToShool:
                            case HomeSchool_Status_NoonRestLateToShool:
                            case HomeSchool_Status_AfternoonReachedToShool:
                            case HomeSchool_Status_AfternoonExceptionOutSide:
                            case HomeSchool_Status_AfternoonOnWayToHome:
                                data.setMainStatus(LocAleartUtil
                                        .getMainLogStatus(MainLogStatus.HomeSchool_Status_AfternoonLateToHome));
                                break;
                            case HomeSchool_Status_AfternoonLateToHome:
                                break;
                            case HomeSchool_Status_AfternoonReachedHome:
                                break;
                        }
                        break;
                }
                break;
        }
        // 未产生新状态时沿用原来的状态
        if (data.getMainStatus() == 0 && data.getPartStatus() == 0) {
            data.setMainStatus(mainData.getMainStatus());
            data.setPartStatus(mainData.getPartStatus());
        }
        return data;
    }

    // 获取log类型
    public static List<Map<String, String>> getLogTypeInfo(Context context, String imei) {
        List<Map<String, String>> listInfo = new ArrayList<Map<String, String>>();

        String strValue = "";

        SharedPreferences pre = context.getSharedPreferences("localert",
                Context.MODE_PRIVATE);
        strValue = pre.getString(imei, "");
        try {
            JSONArray jsonArray = new JSONArray(strValue);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                JSONArray nameArray = jsonObject.names();
                if (nameArray != null) {
                    for (int j = 0; j < nameArray.length(); j++) {
                        String key = nameArray.getString(j);
                        String value = jsonObject.getString(key);
                        map.put(key, value);
                    }
                }
                listInfo.add(map);
            }

        } catch (JSONException e) {
        }
        return listInfo;
    }

    // 返回指定状态的时间
    public static String getLogTypeTime(Context context, String imei, int position) {
        String strTime = null;
        List<Map<String, String>> listInfo = new ArrayList<Map<String, String>>();

        listInfo = LocAleartUtil.getLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei));
        if (listInfo != null && listInfo.size() > 0) {
            String allString = StringUtils.substringBefore(listInfo.get(position).get(imei), "?")
                    .split(";")[0].substring(0, 6);
            strTime = allString;
        }
        return strTime;
    }

    /**
     * Maps a constant to its code 0 to 14, matching declaration order; all 15 constants have a
     * case, so -1 is never returned for a non-null argument.
     */
    public static int getMainLogStatus(LocAleartUtil.MainLogStatus Status) {
        int nRand = -1;
        switch (Status) {
            case HomeSchool_Status_Unknow:
                nRand = 0;
                break;
            case HomeSchool_Status_MorningInHome:
                nRand = 1;
                break;
            case HomeSchool_Status_MorningOnWayToShool:
                nRand = 2;
                break;
            case HomeSchool_Status_MorningLateToShool:
                nRand = 3;
                break;
            case HomeSchool_Status_MorningReachedSchool:
                nRand = 4;
                break;
            case HomeSchool_Status_MorningExceptionOutSide:
                nRand = 5;
                break;
            case HomeSchool_Status_NoonRestOnWayToHome:
                nRand = 6;
                break;
            case HomeSchool_Status_NoonRestReachedTohome:
                nRand = 7;
                break;
            case HomeSchool_Status_NoonRestOnWayToShool:
                nRand = 8;
                break;
            case HomeSchool_Status_NoonRestLateToShool:
                nRand = 9;
                break;
            case HomeSchool_Status_AfternoonReachedToShool:
                nRand = 10;
                break;
            case HomeSchool_Status_AfternoonExceptionOutSide:
                nRand = 11;
                break;
            case HomeSchool_Status_AfternoonOnWayToHome:
                nRand = 12;
                break;
            case HomeSchool_Status_AfternoonLateToHome:
                nRand = 13;
                break;
            case HomeSchool_Status_AfternoonReachedHome:
                nRand = 14;
                break;
        }
        return nRand;
    }

    /**
     * Inverse of the overload above; any code outside 0 to 14 yields Unknow.
     */
    public static MainLogStatus getMainLogStatus(int nValue) {
        LocAleartUtil.MainLogStatus Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_Unknow;
        switch (nValue) {
            case 0:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_Unknow;
                break;
            case 1:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_MorningInHome;
                break;

            case 2:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_MorningOnWayToShool;
                break;
            case 3:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_MorningLateToShool;
                break;
            case 4:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_MorningReachedSchool;
                break;
            case 5:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_MorningExceptionOutSide;
                break;
            case 6:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_NoonRestOnWayToHome;
                break;
            case 7:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_NoonRestReachedTohome;
                break;
            case 8:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_NoonRestOnWayToShool;
                break;
            case 9:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_NoonRestLateToShool;
                break;
            case 10:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_AfternoonReachedToShool;
                break;
            case 11:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_AfternoonExceptionOutSide;
                break;
            case 12:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_AfternoonOnWayToHome;
                break;
            case 13:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_AfternoonLateToHome;
                break;
            case 14:
                Status = LocAleartUtil.MainLogStatus.HomeSchool_Status_AfternoonReachedHome;
                break;
        }
        return Status;
    }

    /**
     * Classifies the report's coordinates as in home, in school or outside. A scanned Wi-Fi entry
     * matching a home's mac and ssid wins outright; otherwise the nearest home and nearest school
     * distances are compared with the radius. Either way the chosen home's name is saved for
     * getArriveHomeName.
     */
    public static PostionStatus getPositionStatus(Context context, String imei, TrackerLeastData tlData) {
        // 得到data数据
        float Length = Float.MAX_VALUE;
        String strName = "";
        LatLng latlng = new LatLng(tlData.loc.getLat(), tlData.loc.getLon());

        // Radius in metres when there are no homes; the loop overwrites it with each home's
        // deviation, so the last home's value is the radius used below for both home and school. A
        // non-numeric deviation throws NumberFormatException.
        int nDevint = 200;
        for (int i = 0; i < listAlertHomeData.size(); i++) {
            nDevint = Integer.parseInt(listAlertHomeData.get(i).deviation);
            LatLng latlngHome = new LatLng(listAlertHomeData.get(i).latitude,
                    listAlertHomeData.get(i).longitude);
            float tmp = AMapUtils.calculateLineDistance(latlngHome, latlng);
            if (i == 0) {
                Length = tmp;
                strName = listAlertHomeData.get(i).name;
            }
            // Ties go to the later entry, since <= replaces an equal distance. Distances are
            // straight-line meters from AMapUtils. With no home entries, Length stays at
            // Float.MAX_VALUE and strName stays empty.
            if (tmp <= Length) {
                Length = tmp;
                strName = listAlertHomeData.get(i).name;
            }
        }

        // 在家的情况下，进行wifi的判断，在确定家的可能范围
        List<WiFiData> listWifi = new ArrayList<WiFiData>();
        listWifi.clear();
        // The device must already have an entry in LoveSdk's trackerLocs; the Wi-Fi list of that
        // latest location is what is matched against the homes.
        listWifi = LoveSdk.getLoveSdk().trackerLocs.get(imei).wifis;
        if (listWifi != null && listWifi.size() > 0) {
            for (int j = 0; j < listAlertHomeData.size(); j++) {
                for (int i = 0; i < listWifi.size(); i++) {
                    // A home counts only when both its mac and ssid are set; the scanned entry's m
                    // must equal the mac and its i must equal the ssid with every ':' removed. The
                    // first match saves that home's name and returns inHome without any distance
                    // check.
                    if ((!(listAlertHomeData.get(j).mac == null || listAlertHomeData.get(j).mac == ""))
                            && (!(listAlertHomeData.get(j).ssid == null || listAlertHomeData
                            .get(j).ssid == ""))
                            && listWifi.get(i).m
                            .equals(listAlertHomeData.get(j).mac)
                            && listWifi.get(i).i
                            .equals((listAlertHomeData.get(j).ssid.contains(":")) ? listAlertHomeData
                                    .get(j).ssid.replace(":", "")
                                    : listAlertHomeData.get(j).ssid)) {
                        Utils.setSharedPreferencesAll(context, listAlertHomeData.get(j).name,
                                LoveSdk.getLoveSdk().getIdByImei(imei), SocketManager.loginMethod);
                        return PostionStatus.Postion_Status_inHome;
                    }
                }
            }
        }

        // Without a Wi-Fi match the nearest home's name is saved, or an empty name when there are
        // no homes.
        Utils.setSharedPreferencesAll(context, strName, LoveSdk.getLoveSdk().getIdByImei(imei),
                SocketManager.loginMethod);
        // Nearest school distance, Float.MAX_VALUE when there are no schools; only the distance is
        // kept, not which school it was.
        float M = Float.MAX_VALUE;
        // 得到学校地址
        for (int i = 0; i < listAlertSchoolData.size(); i++) {
            LatLng latlngSchool = new LatLng(listAlertSchoolData.get(i).latitude,
                    listAlertSchoolData.get(i).longitude);

            float tmp1 = AMapUtils.calculateLineDistance(latlngSchool, latlng);
            if (i == 0) {
                M = tmp1;
            }
            if (tmp1 <= M) {
                M = tmp1;
            }
        }
        PostionStatus oldPostionStatus = PostionStatus.Postion_Status_unKnow;
        // 获取当前值的状态，并反映出来
        // 如果在间距少于偏移距离，就得到学校地址
        if (M < Length) {
            if (M <= nDevint) {
                oldPostionStatus = PostionStatus.Postion_Status_inSchool;
            } else {
                oldPostionStatus = PostionStatus.Postion_Status_outSide;
            }
        } else if (M > Length) {
            if (Length <= nDevint) {
                oldPostionStatus = PostionStatus.Postion_Status_inHome;
            } else {
                oldPostionStatus = PostionStatus.Postion_Status_outSide;
            }
        } else {
            if (Length <= nDevint) {
                oldPostionStatus = PostionStatus.Postion_Status_outSide;
            }
        }

        return oldPostionStatus;
    }

    /**
     * Maps a clock time given as an HHmm integer to a period using the last entry of each schedule
     * list, testing ranges in order and taking the first match; the result is also stored in the
     * static timeState. Each list must hold at least one entry, and each time string must start
     * with four digits.
     */
    public static TimeStatus getTimeStatus(int strTime) {

        // 判断时间在哪个阶段

        NewLocalertTimeData nlTime = null;
        // The loop body is empty: the update step assigns next(), so when hasNext() turns false
        // nlTime holds the list's last element, or null for an empty list.
        for (Iterator iterator = HomeTime.iterator(); iterator.hasNext(); nlTime = (NewLocalertTimeData) iterator
                .next())
            ;

        // 上午时间
        NewLocalertTimeData nlTimeAM = null;

        for (Iterator iterator2 = SchoolTimeAM.iterator(); iterator2.hasNext(); nlTimeAM = (NewLocalertTimeData) iterator2
                .next())
            ;

        NewLocalertTimeData nlTimeNB = null;

        for (Iterator iterator3 = NBTime.iterator(); iterator3.hasNext(); nlTimeNB = (NewLocalertTimeData) iterator3
                .next())
            ;

        NewLocalertTimeData nlTimePM = null;
        for (Iterator iterator4 = SchoolTimePM.iterator(); iterator4.hasNext(); nlTimePM = (NewLocalertTimeData) iterator4
                .next())
            ;
        // 上学路上
        if (strTime < Integer.parseInt(nlTimeAM.startTime.substring(0, 4))
                && strTime >= Integer.parseInt("0000")) {
            timeState = TimeStatus.New_Period_Status_OnWayToSchool;
        } else if (strTime >= Integer.parseInt(nlTimeAM.startTime.substring(
                0, 4))
                && strTime < Integer.parseInt(nlTimeAM.endTime.substring(0, 4))) {
            timeState = TimeStatus.New_Period_Status_MorningInSchool;
        } else if (strTime >= Integer.parseInt(nlTimeNB.startTime.substring(0,
                4))
                && strTime < Integer.parseInt(nlTimeNB.endTime.substring(0, 4))) {
            timeState = TimeStatus.New_Period_Status_NoonRest;
        } else if (strTime >= Integer.parseInt(nlTimePM.startTime.substring(0,
                4))
                && strTime <= Integer
                .parseInt(nlTimePM.endTime.substring(0, 4))) {
            timeState = TimeStatus.New_Period_Status_AfternoonInSchool;
        } else if (strTime > Integer.parseInt(nlTimePM.endTime
                .substring(0, 4))
                && strTime < Integer.parseInt(nlTime.endTime.substring(0, 4))) {
            timeState = TimeStatus.New_Period_Status_OnWayToHome;
        } else if (strTime >= Integer.parseInt(nlTime.endTime.substring(0, 4))
                && strTime < Integer.parseInt("2359")) {
            timeState = TimeStatus.New_Period_Status_InHome;
        } else
            timeState = TimeStatus.New_Period_Status_Unknow;

        return timeState;
    }

    /**
     * Week of the year for now, using the default locale and time zone.
     */
    public static int gewWeekInYear() {
        return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Week of the year for a yyMMddHHmmss stamp; if parsing fails the stack trace is printed and
     * the calendar, still set to now, gives the current week.
     */
    public static int gewWeekInYear(String time) {
        DateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Removes the entries dated by the first six characters of Utils.getCurrentTime(), so the next
     * report's previous main status starts from Unknow.
     */
    public static void initLocationStatus(Context context, String imei) {
        clearTadayLog(context, imei, Utils.getCurrentTime());
    }

    /**
     * Reads today's flag from weekType, indexed Sunday 0 to Saturday 6 (DAY_OF_WEEK minus 1); only
     * the character '1' means remind. E.g. on a Monday index 1 is read, so "0111110" reminds. An
     * empty weekType returns false, and one shorter than the needed index throws
     * StringIndexOutOfBoundsException.
     */
    private static boolean isRemindDay(String weekType) {
        if (TextUtils.isEmpty(weekType))
            return false;
        boolean isRemind = false;
        int w = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if ((new StringBuilder(String.valueOf(weekType.charAt(w)))).toString().equals("1"))
            isRemind = true;
        return isRemind;
    }

    /**
     * True when a stored entry has the same first six timestamp characters as currentTime and the
     * same "MainName?sub" text as the given status, so a status already logged that day is not
     * stored twice.
     */
    private static boolean isLogTypeInArray(Context context, String imei, LocAlertLogData mainLogStatus,
                                            String currentTime) {
        boolean isAlready = false;
        String monthStatus = "";
        String subStatus = "";
        List<Map<String, String>> listInfo = new ArrayList<Map<String, String>>();
        listInfo = LocAleartUtil.getLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei));
        if (listInfo != null && listInfo.size() > 0) {
            for (int i = 0; i < listInfo.size(); i++) {
                monthStatus = String.valueOf(LocAleartUtil.getMainLogStatus(mainLogStatus.getMainStatus()))
                        .toString().trim();
                subStatus = String.valueOf(mainLogStatus.getPartStatus()).toString().trim();
                // Only same-day entries count; the text after the first ';' must match the
                // constant name and the sub number exactly.
                if (StringUtils.substringBefore(listInfo.get(i).get(imei), "?").split(";")[0]
                        .toString().trim().substring(0, 6).equals(currentTime.substring(0, 6).toString().trim())) {
                    if (StringUtils.substringAfter(listInfo.get(i).get(imei), ";").equals(
                            String.format("%s?%s", monthStatus, subStatus))) {
                        isAlready = true;
                        break;
                    }
                }
            }
        }
        return isAlready;
    }

    /**
     * Appends one entry mapping the imei to "stamp;MainName?sub" and rewrites the array. A stamp
     * longer than 12 characters loses its first two, e.g. a 14-character yyyyMMddHHmmss stamp
     * becomes yyMMddHHmmss, the form the readers parse.
     */
    private static void initLogType(Context context, LocAlertLogData mainLogStatus, String currentTime, String imei) {
        List<Map<String, String>> listInfo = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        listInfo = LocAleartUtil.getLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei));
        map.clear();
        if (currentTime.length() > 12)
            currentTime = currentTime.substring(2, currentTime.length());
        // The main code is turned back into its constant, so the constant's name rather than the
        // number is stored; the sub status is stored as its number.
        map.put(imei, String.format("%s;%s?%s", currentTime.toString().trim(),
                String.valueOf(LocAleartUtil.getMainLogStatus(mainLogStatus.getMainStatus())).toString().trim(),
                String.valueOf(mainLogStatus.getPartStatus()).toString().trim()));
        if (map != null && map.size() > 0) {
            listInfo.add(map);
        }

        saveLogTypeInfo(context, LoveSdk.getLoveSdk().getIdByImei(imei), listInfo);

    }

    /**
     * Serialises each map as a JSON object in one array and stores it under the given key in the
     * private "localert" preferences, replacing the previous array; commit() writes synchronously.
     * An entry whose put fails is left out of its object.
     */
    public static void saveLogTypeInfo(Context context, String imei, List<Map<String, String>> listInfo) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < listInfo.size(); i++) {
            Iterator<Map.Entry<String, String>> its = listInfo.get(i).entrySet()
                    .iterator();
            JSONObject object = new JSONObject();
            while (its.hasNext()) {
                Map.Entry<String, String> entry = its.next();
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                }
            }
            array.put(object);
        }
        SharedPreferences pre = context.getSharedPreferences("localert",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pre.edit();
        ed.putString(imei, array.toString());
        ed.commit();
    }

    /**
     * Records a status unless it was already logged today: it persists the entry first, then
     * builds the reminder text, adds it to LoveSdk's in-memory logs, queues the socket package and
     * finally notifies when there is text. The stored entry written by initLogType is what later
     * reports read as the previous status, even when the in-memory check below returns early.
     */
    private static void saveLogType(LocAlertLogData logTypeStatus, String imei, TrackerLeastData tlData,
                                    Context context) {
        // Checked first so a status repeating an earlier log of the day writes nothing; e.g.
        // reports at 0810 and 0815 that both give MorningReachedSchool with the same sub status
        // store only the first.
        if (isLogTypeInArray(context, imei, logTypeStatus, tlData.time) == true)
            return;

        if (tlData.time == null || tlData.time == "")
            return;
        initLogType(context, logTypeStatus, tlData.time, imei);
        String strLog = getLogReminderString(context, logTypeStatus.getMainStatus(),
                logTypeStatus.getPartStatus(), imei);
        Log.i("Log内容", new StringBuilder(String.valueOf(strLog)).toString());

        // 存储本地
        List<LocAlertLogData> list = LoveSdk.getLoveSdk().getAlertLogs(imei);
        // With no logs yet a new list is started. Otherwise an existing log with the same
        // alertMsgCode and alertMsgSubcode ends the method before the in-memory add, the socket
        // package and any notification, while the stored entry from initLogType stays.
        if (list == null || list.size() <= 0) {
            list = new ArrayList<LocAlertLogData>();
            list.clear();
        } else if (list != null && list.size() > 0) {
            boolean tagLog = false;
            for (LocAlertLogData alertLog : list) {
                if (alertLog.alertMsgCode == logTypeStatus.alertMsgCode
                        && alertLog.alertMsgSubcode == logTypeStatus.alertMsgSubcode) {
                    tagLog = true;
                    break;
                }
            }
            if (tagLog) {
                return;
            }
        }
        // The "20" prefix turns a yyMMddHHmmss stamp into yyyyMMddHHmmss for the in-memory log and
        // the socket package.
        list.add(new LocAlertLogData(imei, "20" + tlData.time, strLog,
                logTypeStatus.getMainStatus(), logTypeStatus.getPartStatus()));
        LoveSdk.getLoveSdk().alertLogs.put(imei, list);

        // NBTime's first entry supplies lastUpdatedTime, so NBTime must still hold this device's
        // schedule; the package is sent even when the reminder text is empty.
        SocketManager.addNewLocAlertLogSetPkg(imei, strLog,
                "20" + tlData.time, NBTime.get(0).lastUpdatedTime, 1, logTypeStatus.getMainStatus(),
                logTypeStatus.getPartStatus());

        // Empty text stops here: no notification and no update broadcast.
        if (strLog == null || strLog == "")
            return;
        // Reminders go out only when location alerts are enabled for the device: through
        // SendBroadcasts when LoveAroundService.isActivityPager is set, otherwise through
        // NotifiMessage.
        if (LoveSdk.getLoveSdk().hasEnabledLocalert(imei)) {
            if (LoveAroundService.isActivityPager) {
                SendBroadcasts.sendNewLocAlertNotify(context, LoveSdk.getLoveSdk().getWearerNameByImei(imei), strLog);
            } else {
                NotifiMessage.notifyNewLocAlert(context, LoveSdk.getLoveSdk().getWearerNameByImei(imei), strLog);
            }
        }
        // Sent for every logged status that has text, whether or not alerts are enabled, with the
        // fixed action string and empty string arguments.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.localertupdateloc", context, "", "");
    }

}
