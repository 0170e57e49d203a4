package com.teldalia.kt.loc.data;

/**
 * Alert settings of a location mark, as the "notice" JSON object carries them.
 */
public class notice {
    public boolean enabled;
    public String noticeTrigger; // 星期提醒标记
    public String inTime;
    public String outTime;
    public int deviation;

    public notice(boolean enabled, String noticeTrigger, String inTime, String outTime, int deviation) {
        this.enabled = enabled;
        this.noticeTrigger = noticeTrigger;
        this.inTime = inTime;
        this.outTime = outTime;
        this.deviation = deviation;
    }
}
