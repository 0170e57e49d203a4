package com.teldalia.kt.loc.data;

/**
 * A watch alarm: time "HHmm", enabled 1 or 0, week seven '1'/'0' flags from Monday.
 */
public class AlarmRing {
    public String time;
    public int enabled;
    public String week;
    public int type;

    public AlarmRing(String time) {
        this.time = time;
        this.week = "1111111";
    }

    public AlarmRing(String time, int enabled, String week, int type) {
        this.time = time;
        this.enabled = enabled;
        this.week = week;
        this.type = type;
    }

    public int isEnabled() {
        return enabled;
    }
}
