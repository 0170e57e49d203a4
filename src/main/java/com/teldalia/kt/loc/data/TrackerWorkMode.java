/*
 * Holds one tracker's work mode: the positioning mode string, the interval, a sleep window, an
 * automatic sleep switch and update metadata. getInstance builds an object from JSON, filling in
 * defaults for absent keys. getMessage writes the mode, interval and sleep settings back to JSON
 * under the same key names. The public sleepStartTime, sleepEndTime and sleepEnabled fields are
 * not read or written by any method shown here. The JSON methods, toString and the accessors use
 * the private startTime, endTime and sleepEnable instead.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 工作模式信息类
 */
public class TrackerWorkMode {
    /**
     * These are sleep switch flag values. Nothing in this class refers to them.
     */
    public static final int SLEEP_ENABLE = 0;
    public static final int SLEEP_ABLE = 1;
    /**
     * Mode values are strings. A new object starts as MODE_NORMAL with DEFAULT_INTERVAL.
     */
    public static final String MODE_EXACT = "0";
    public static final String MODE_NORMAL = "1";
    public static final String MODE_POWER_SAVE = "2";
    public static final String DEFAULT_INTERVAL = "300";  // 默认的定位间隔
    /**
     * This is the default sleep window, used for startTime and endTime when no constructor
     * overrides them.
     */
    public static final String DEFAULT_START_TIME = "0000";
    public static final String DEFAULT_END_TIME = "0600";

    public boolean sleepEnabled;
    public String imei; // imei号
    private long id; // id
    public String mode = MODE_NORMAL; // 模式
    public String interval = DEFAULT_INTERVAL; // 定位时间间隔
    public String sleepStartTime;
    public String sleepEndTime;
    private String startTime = DEFAULT_START_TIME; // 入睡时间
    private String endTime = DEFAULT_END_TIME; // 起床时间
    private boolean sleepEnable; // 自动判定入睡和起床开关
    private long lastUpdateTime; // 最后更新时间
    private String lastUpdateBy; // 最后更新者
    public boolean intervalEnabled;
    public List<QuietTime> intervalRange;

    public TrackerWorkMode() {
    }

    /**
     * Every private field is set here, including id and the update metadata that the shorter
     * constructor leaves at 0 or null.
     */
    public TrackerWorkMode(String imei, long id, String mode, String interval, String startTime, String endTime,
                           boolean sleepEnable, long lastUpdateTime, String lastUpdateBy) {
        this.imei = imei;
        this.id = id;
        this.mode = mode;
        this.interval = interval;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sleepEnable = sleepEnable;
        this.lastUpdateTime = lastUpdateTime;
        this.lastUpdateBy = lastUpdateBy;
    }

    public TrackerWorkMode(String imei, String mode, String interval, String startTime, String endTime,
                           boolean sleepEnable) {
        this.imei = imei;
        this.mode = mode;
        this.interval = interval;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sleepEnable = sleepEnable;
    }

    /**
     * Absent keys fall back to mode "1", interval "300" and a window from "0000" to "0600", which
     * are the class constants written out. sleepEnabled falls back to false. The JSON keys
     * sleepStartTime, sleepEndTime and sleepEnabled fill the private startTime, endTime and
     * sleepEnable. lut is read as a string and parsed, so a non-numeric value throws
     * NumberFormatException, while a missing one gives 0.
     */
    public static TrackerWorkMode getInstance(JSONObject jsonObject) {
        return new TrackerWorkMode(jsonObject.optString("imei"),
                jsonObject.optLong("id"),
                jsonObject.optString("mode", "1"),
                jsonObject.optString("interval", "300"),
                jsonObject.optString("sleepStartTime", "0000"),
                jsonObject.optString("sleepEndTime", "0600"),
                jsonObject.optBoolean("sleepEnabled", false),
                Long.parseLong(jsonObject.optString("lut", "0")),
                jsonObject.optString("lastUpdatedBy", ""));
    }

    public String getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getInterval() {
        return interval;
    }

    public String getLastUpdateBy() {
        return lastUpdateBy;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Only six keys are written, matching the names getInstance reads. id, lut and lastUpdatedBy
     * are left out. A JSONException is swallowed, so the returned string may lack the keys after
     * the one that failed.
     */
    public String getMessage() {
        JSONObject msg = new JSONObject();
        try {
            msg.put("imei", imei);
            msg.put("mode", mode);
            msg.put("interval", interval);
            msg.put("sleepStartTime", startTime);
            msg.put("sleepEndTime", endTime);
            msg.put("sleepEnabled", sleepEnable);
        } catch (JSONException e) {
        }
        return msg.toString();
    }

    public String getMode() {
        return mode;
    }

    public boolean getSleepEnable() {
        return sleepEnable;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSleepEnable(boolean sleepEnable) {
        this.sleepEnable = sleepEnable;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * The sleep values shown here come from the private startTime, endTime and sleepEnable.
     */
    @Override
    public String toString() {
        return "TrackerWorkMode [imei=" + imei + ", id=" + id + ", mode=" + mode + ", interval=" + interval
                + ", startTime=" + startTime + ", endTime=" + endTime + ", sleepEnable=" + sleepEnable
                + ", lastUpdateTime=" + lastUpdateTime + ", lastUpdateBy=" + lastUpdateBy + "]";
    }


}
