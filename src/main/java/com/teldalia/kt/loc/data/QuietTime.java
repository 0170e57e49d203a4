package com.teldalia.kt.loc.data;

/**
 * A quiet (or location) period: no is the index, enabled 1 or 0, range the start and end time as
 * "HHmmHHmm", week seven '1'/'0' flags from Monday
 * (every day unless given).
 */
public class QuietTime {
    public int no;
    public int enabled;
    public String range;
    public String week;

    public QuietTime(int no, int enabled, String muteBg, String muteEd) {
        this.no = no;
        this.enabled = enabled;
        this.range = muteBg + muteEd;
        this.week = "1111111";
    }

    public QuietTime(int no, int enabled, String muteBg, String muteEd, String week) {
        this(no, enabled, muteBg, muteEd);
        this.week = week;
    }

    public int isEnabled() {
        return enabled;
    }

    public String getMuteBg() {
        return range.substring(0, 4);
    }

    public String getMuteEd() {
        return range.substring(4, 8);
    }
}
