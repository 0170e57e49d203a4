/*
 * Holds a tracker data response and decodes the fixed-position status string st. The first 12
 * characters give the time, 12–14 the power, 15 the interval switch, 16–17 the interval value,
 * 18–19 a switch and level, and 21–22 the belt switch and value. Each getter checks the length of
 * st and returns 0, or null for time, when st is too short. Digits are parsed with
 * Integer.valueOf, so a non-digit at a position throws NumberFormatException. getHit reports the
 * hit count only when it differs from the latest data LoveSdk holds for this IMEI.
 */
package com.teldalia.kt.loc.data.response;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.ActivityData;
import com.teldalia.kt.loc.data.LocTypeData;
import com.teldalia.kt.loc.data.WiFiData;

import java.util.List;

public class TrackerDataResponseData extends JSONResponseData {
    public String trkDataID;
    public String ring_mode;
    public String connect_mode; // 联系人体系
    public String auto_type; // 自动开关机时间段类型
    public String auto_time; // 自动开关机时间段
    public String sms_location; // 是否支持短信定位
    private int power; // 电量
    private int step; // 运动步数
    public int enable_fn_wl = -1; // 是否支持白名单
    private String time; // 位置点时间
    public String st;//状态信息 at+state
    public String hit;
    public int hourTime24 = -1; // 是否24小时制
    public LocTypeData lct;//位置信息
    private LocTypeData loc;//位置信息
    public String imei;
    public List<LocTypeData> lcts;
    private List<WiFiData> wifis; // wifi列表
    public ActivityData act; // 计步

    public int getBeltSwh() {
        // st must have at least 24 characters here, even though only the character at index 21 is
        // read.
        if (st != null && (st.length() > 23)) {
            return Integer.valueOf(st.substring(21, 22));
        } else {
            return 0;
        }
    }

    public int getBeltValue() {
        if (st != null && st.length() > 24) {
            return Integer.valueOf(st.substring(22, 23));
        } else {
            return 0;
        }
    }

    public int getCillLevel() {
        if (st != null && st.length() > 21) {
            return Integer.valueOf(st.substring(19, 20));
        } else {
            return 0;
        }

    }

    public int getCillSwh() {
        if (st != null && st.length() > 21) {
            return Integer.valueOf(st.substring(18, 19));
        } else {
            return 0;
        }
    }

    /**
     * hit is split on '-', and the second part is parsed, so "3-7" gives 7. A string with no dash
     * leaves -1.
     */
    public int getHit() {
        int hitCount = -1;
        if (hit != null && hit.length() > 0) {
            String[] ss = hit.split("[-]");
            if (ss != null && ss.length > 1) {
                hitCount = Integer.valueOf(ss[1]);
            }
        }

        // 开关未打开、无上次数据或数值未变化时不上报
        int cillSwh = getCillSwh();
        // The count is kept only when the switch at index 18 is 1 and LoveSdk has earlier data for
        // this imei whose hitValue differs. For example, a stored 7 and a new 7 gives -1.
        if (cillSwh != 1
                || LoveSdk.getLoveSdk().trackerLocs.get(imei) == null
                || LoveSdk.getLoveSdk().trackerLocs.get(imei).hitValue == hitCount) {
            hitCount = -1;
        }
        return hitCount;
    }

    public int getLocIntervalSwh() {
        if (st != null && st.length() > 17) {
            return Integer.valueOf(st.substring(15, 16));
        } else {
            return 0;
        }
    }

    public int getLocIntervalValue() {
        // The two digits at positions 16–17 are raised to at least 3, so "01" gives 3 and "15"
        // gives 15. A short st returns 0, not 3.
        int value = 3;
        if (st != null && st.length() > 19) {
            value = Integer.valueOf(st.substring(16, 18));
            value = value < 3 ? 3 : value;
        } else {
            return 0;
        }
        return value;
    }

    public int getPower() {
        if (st != null && st.length() > 16) {
            // The three digits at positions 12–14 are read, so "085" gives 85. st needs at least
            // 17 characters.
            return Integer.valueOf(st.substring(12, 15));
        } else {
            return 0;
        }
    }

    public String getTime() {
        if (st != null && st.length() > 12) {
            return st.substring(0, 12);
        }
        return null;
    }

    public int getSignal() {
        // The value is read from lct.signal, not from st. It falls back to 0 when lct is null or
        // its signal is empty.
        if (lct != null && !TextUtils.isEmpty(lct.signal)) {
            return Integer.valueOf(lct.signal);
        }
        return 0;
    }
}
